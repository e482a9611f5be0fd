package unnamed;

/** Whatever hands a text result to a TextCallback through TaskRunnable task 7, which does not keep it. */
public interface CallbackOwner {
}

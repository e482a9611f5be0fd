package unnamed;

/** Takes a text result (TaskRunnable task 7). */
public interface TextCallback {
    void invoke(String text);
}

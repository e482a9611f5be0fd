package unnamed;

/** One event, given to each listener in turn. */
public interface Event {

    void accept(Object listener);
}

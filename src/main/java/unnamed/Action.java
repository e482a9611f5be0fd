package unnamed;

/** A block of work for an executor; run as a Runnable, its result is dropped. */
public interface Action extends Runnable {
    Object invoke();

    @Override
    default void run() {
        invoke();
    }
}

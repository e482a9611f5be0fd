package unnamed;

/** Argument and state checks, and shared markers. */
public class Assertions {
    /** The state a reusable continuation slot holds once its continuation is claimed. */
    public static final CoroutineState state = new CoroutineState("REUSABLE_CLAIMED", 6);

    public static void checkArgument(String message, boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }
}

package unnamed;

/** Marks a branch that the app does not reach: no coroutine context of the app holds a StackFrame. */
public final class Unreachable {

    private Unreachable() {
    }

    public static void fail() {
        throw new IllegalStateException("Unreachable");
    }
}

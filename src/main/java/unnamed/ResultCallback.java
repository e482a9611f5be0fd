package unnamed;

/** Hands the outcome of a call to the Dart side to a block as a {@link TaskResult}. */
public final class ResultCallback {
    public final SuspendBlock block;

    public ResultCallback(int mode, SuspendBlock block) {
        this.block = block;
    }

    /** result is a Kotlin result in its unboxed form: the value, or a Result.Failure. */
    public void complete(Object result) {
        block.onResult(new TaskResult(result));
    }
}

package unnamed;

import kotlin.Result;

/** The outcome of a call to the Dart side, read from a Kotlin result: its error or its value. */
public final class TaskResult {
    public final boolean isFailure;
    public final Throwable error;
    public final Object value;

    /** result is a Kotlin result in its unboxed form: the value, or a Result.Failure. */
    public TaskResult(Object result) {
        isFailure = result instanceof Result.Failure;
        error = isFailure ? ((Result.Failure) result).exception : null;
        value = isFailure ? null : result;
    }
}

package unnamed;

import java.util.Objects;

public final class FutureFailure {

    /** A constant holding the failure result instance. */
    public static final FutureFailure FAILURE = new FutureFailure(new FailureReason("Failure occurred while trying to finish a future.", 1));

    /** The exception describing the failure. */
    public final Throwable exception;

    /**
     * The exception must be non-null; null throws NullPointerException.
     */
    public FutureFailure(Throwable exception) {
        Objects.requireNonNull(exception);
        this.exception = exception;
    }
}

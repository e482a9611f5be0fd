package unnamed;

/** A failure made without a stack trace, for when a future's real failure could not be kept. */
public final class FailureReason extends Throwable {
    public FailureReason(String message, int kind) {
        super(message);
    }

    @Override
    public synchronized Throwable fillInStackTrace() {
        return this;
    }
}

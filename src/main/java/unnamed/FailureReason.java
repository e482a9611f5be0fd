package unnamed;

/** A failure made without a stack trace, for when a future's real failure could not be kept. */
public final class FailureReason extends Throwable {
    /** Which of the stackless failures this is. */
    public final int kind;

    public FailureReason(String message, int kind) {
        super(message);
        this.kind = kind;
    }

    @Override
    public synchronized Throwable fillInStackTrace() {
        return this;
    }
}

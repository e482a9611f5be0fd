/*
 * Holds an error reply for a call, with its code, message and details, and sends them to the
 * result when run.
 */
package unnamed;

/** Answers a call with an error. */
public final class ErrorTask implements Runnable {
    private final ResultWrapper result;
    private final String code;
    private final String message;
    private final Object details;

    public ErrorTask(ResultWrapper result, String code, String message, Object details) {
        this.result = result;
        this.code = code;
        this.message = message;
        this.details = details;
    }

    @Override
    public void run() {
        // Each run calls error once, with the stored values unchanged.
        result.error(code, message, details);
    }
}

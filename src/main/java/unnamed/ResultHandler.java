package unnamed;

/** Answers one request once, with its value or an error code such as "timeout"; later answers are dropped. */
public final class ResultHandler {
    public final MethodResultSink result;
    private boolean finished;

    public ResultHandler(MethodResultSink result) {
        this.result = result;
    }

    /** errorCode null answers value. */
    public synchronized void finish(Object value, String errorCode) {
        if (finished) {
            return;
        }
        finished = true;
        if (errorCode == null) {
            result.success(value);
        } else {
            result.error(errorCode, null, null);
        }
    }
}

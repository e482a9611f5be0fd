package unnamed;

/** A method call from the Dart side that still waits for its answer. */
public final class PendingCall {
    public final MethodResultSink result;

    public PendingCall(MethodResultSink result) {
        this.result = result;
    }
}

package unnamed;

/** A queued GATT operation of one connection, and the reply that its completion goes to. */
public final class PendingGattOperation {

    /** Starts the operation; true when it started and its GATT callback will follow. */
    public interface Operation {
        Boolean execute();
    }

    public final Operation operation;
    public final MethodResultSink callback;

    public PendingGattOperation(Operation operation, MethodResultSink callback) {
        this.operation = operation;
        this.callback = callback;
    }
}

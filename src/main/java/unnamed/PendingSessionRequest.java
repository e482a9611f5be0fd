package unnamed;

/** A controller's request that a media session is running. */
public final class PendingSessionRequest {
    public Dispatcher dispatcher;
    public MediaRequest key;
    public ControllerSession session;
    public ControllerResultCallback callback;
}

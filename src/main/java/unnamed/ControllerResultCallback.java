package unnamed;

/** A controller's side of its requests to a media session. */
public interface ControllerResultCallback {
    void onResult(Object result);

    /** The session closed before the request could start. */
    void onDisconnected();
}

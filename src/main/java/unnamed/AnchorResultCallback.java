package unnamed;

/** Where the outcome of an anchor request goes: the reply to the call that made it. */
public interface AnchorResultCallback {
    void success(Object result);

    void error(String code, String message, Object details);
}

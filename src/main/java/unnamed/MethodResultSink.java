package unnamed;

/** The reply to one method call: exactly one of these is called once. */
public interface MethodResultSink {
    void success(Object result);

    void error(String code, String message, Object details);

    void notImplemented();
}

package unnamed;

/** Answers the method calls of a method channel. */
public interface MethodCallHandler {
    void onMethodCall(MethodCallData call, MethodResultSink result);
}

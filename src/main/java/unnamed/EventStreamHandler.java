package unnamed;

/** Starts and stops the stream of an event channel when the Dart side listens and cancels. */
public interface EventStreamHandler {
    void onListen(Object arguments, EventStreamSink events);

    void onCancel();
}

package unnamed;

/** The notification event stream: its sink while the Dart side listens; events wait in the preferences otherwise. */
public final class NotificationEvents {
    public static EventStreamSink sink;
}

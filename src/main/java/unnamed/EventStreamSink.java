package unnamed;

/** Sends the events of one stream to the Dart side, until the stream is cancelled. */
public final class EventStreamSink {
    private final BinaryMessenger messenger;
    private final String name;
    volatile boolean active = true;

    EventStreamSink(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void send(Object event) {
        if (active) {
            messenger.send(name, StandardMethodCodec.INSTANCE.encodeSuccessEnvelope(event), null);
        }
    }
}

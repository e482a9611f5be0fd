package unnamed;

/** Holds the sink of one of the plugin's event channels while the Dart side listens: 0 scan results, 1 events. */
public final class StreamHandlerAdapter implements EventStreamHandler {
    private final BluetoothLePlugin plugin;
    private final int stream;

    public StreamHandlerAdapter(BluetoothLePlugin plugin, int stream) {
        this.plugin = plugin;
        this.stream = stream;
    }

    @Override
    public void onListen(Object arguments, EventStreamSink events) {
        if (stream == 0) plugin.scanSink = events;
        else plugin.eventSink = events;
    }

    @Override
    public void onCancel() {
        if (stream == 0) plugin.scanSink = null;
        else plugin.eventSink = null;
    }
}

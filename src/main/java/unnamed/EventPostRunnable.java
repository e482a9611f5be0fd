package unnamed;

import java.util.Map;

/** Sends one event on the plugin's "u/ble/events" stream, if the Dart side listens; posted to the main thread. */
public final class EventPostRunnable implements Runnable {
    private final BluetoothLePlugin plugin;
    private final Map event;

    /** The last argument is the caller's task number (0); this class has only that one. */
    public EventPostRunnable(BluetoothLePlugin plugin, Map event, int kind) {
        this.plugin = plugin;
        this.event = event;
    }

    @Override
    public void run() {
        if (plugin.eventSink != null) plugin.eventSink.send(event);
    }
}

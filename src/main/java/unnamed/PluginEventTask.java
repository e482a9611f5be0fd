package unnamed;

import java.util.Map;

/** Sends one event of the NFC plugin to the Dart side, when it listens. */
public final class PluginEventTask implements Runnable {
    public final NfcPlugin plugin;
    public final Map event;
    /** The value that the caller passes (1); nothing depends on it. */
    public final int kind;

    public PluginEventTask(NfcPlugin plugin, Map event, int kind) {
        this.plugin = plugin;
        this.event = event;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (plugin.events != null) {
            plugin.events.send(event);
        }
    }
}

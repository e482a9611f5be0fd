package unnamed;

import java.util.Map;

/** Sends one event of the NFC plugin to the Dart side, when it listens. */
public final class PluginEventTask implements Runnable {
    public final NfcPlugin plugin;
    public final Map event;

    public PluginEventTask(NfcPlugin plugin, Map event, int kind) {
        this.plugin = plugin;
        this.event = event;
    }

    @Override
    public void run() {
        if (plugin.events != null) {
            plugin.events.send(event);
        }
    }
}

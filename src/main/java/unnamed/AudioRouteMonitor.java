package unnamed;

import android.media.AudioDeviceInfo;
import android.media.AudioRouting;

import java.util.function.Consumer;

/**
 * Watches where an audio track's output is routed, and hands each routed device to the audio
 * sink's capabilities receiver. Clearing routingListener stops it.
 */
public final class AudioRouteMonitor {
    public final Consumer<AudioDeviceInfo> capabilitiesReceiver;
    public AudioRouting.OnRoutingChangedListener routingListener;

    public AudioRouteMonitor(AudioRouting track, Consumer<AudioDeviceInfo> capabilitiesReceiver) {
        this.capabilitiesReceiver = capabilitiesReceiver;
        this.routingListener = new RoutingChangeListener(this);
        // With no handler, the changes come on the main looper.
        track.addOnRoutingChangedListener(routingListener, null);
    }
}

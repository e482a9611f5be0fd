/*
 * Forwards audio routing changes to the monitor's capabilitiesReceiver, passing the newly routed
 * device. The call runs on the Assertions executor rather than the callback thread.
 */
package unnamed;

import android.media.AudioRouting;

public final class RoutingChangeListener implements AudioRouting.OnRoutingChangedListener {

    public final AudioRouteMonitor monitor;

    public RoutingChangeListener(AudioRouteMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public final void onRoutingChanged(AudioRouting routing) {
        AudioRouteMonitor wrapper = this.monitor;
        // Once the monitor's routingListener is null, routing changes are ignored.
        if ((RoutingChangeListener) wrapper.routingListener == null) {
            return;
        }

        Assertions.executor().execute(() -> wrapper.capabilitiesReceiver.accept(routing.getRoutedDevice()));
    }
}

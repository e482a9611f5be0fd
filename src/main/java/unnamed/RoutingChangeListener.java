package unnamed;

import android.media.AudioRouting;

public final class RoutingChangeListener implements AudioRouting.OnRoutingChangedListener {

    public final MethodChannelWrapper queue;

    public RoutingChangeListener(MethodChannelWrapper queue) {
        this.queue = queue;
    }

    @Override
    public final void onRoutingChanged(AudioRouting routing) {
        MethodChannelWrapper wrapper = this.queue;
        // Ignores changes once the wrapper's listener is cleared. The work itself runs on the
        // Assertions executor, off the callback thread.
        if ((RoutingChangeListener) wrapper.routingListener == null) {
            return;
        }

        Assertions.executor().execute(new SwitchRunnable(4, wrapper, routing));
    }
}

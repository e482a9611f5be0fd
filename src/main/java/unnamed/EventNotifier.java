/*
 * Reports a value and a time to the player's event dispatcher as an OutputEvent under event 26.
 * The event is stamped with the dispatcher's current event time.
 */
package unnamed;

public final class EventNotifier implements Runnable {

    public final Holder source;

    public final Object value;

    public final long time;

    public EventNotifier(Holder source, Object value, long time) {
        this.source = source;
        this.value = value;
        this.time = time;
    }

    @Override
    public final void run() {
        Player player = this.source.player;
        String info = Util.INFO;
        PlayerCore impl = player.impl;
        EventDispatcher dispatcher = impl.eventDispatcher;
        EventTime eventTime = dispatcher.currentEventTime();
        dispatcher.sendEvent(eventTime, 26, new OutputEvent(eventTime, this.value, this.time));
        // This is an identity comparison. Listeners are notified only when the value is the exact
        // object held as videoOutput.
        if (impl.videoOutput == this.value) {
            impl.listeners.sendEvent(26, new PlayerEventAction(25));
        }
    }
}

package unnamed;

import android.os.SystemClock;
import android.util.SparseArray;

/** Stamps each event with its time and hands it to the listeners: a player's analytics, or a bandwidth meter's. */
public final class EventDispatcher {
    public final ListenerList listeners = new ListenerList();
    /** The time of the last event of each code. */
    public final SparseArray<EventTime> eventTimes = new SparseArray<>();
    /** A player's analytics: the handler of the thread that its events and its release run on. */
    public HandlerWrapper handler;

    public EventTime currentEventTime() {
        return new EventTime(SystemClock.elapsedRealtime());
    }

    public void sendEvent(EventTime eventTime, int code, EventHandler event) {
        eventTimes.put(code, eventTime);
        listeners.sendEvent(code, event);
    }
}

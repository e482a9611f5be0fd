package unnamed;

import java.util.concurrent.CopyOnWriteArrayList;

/** Listeners that each event goes to, in the order they were added, until they are released. */
public final class ListenerList extends CopyOnWriteArrayList<ListenerEntry> {

    /** Hands the listener event (an event code and the action that tells each listener) to every listener. */
    public void sendEvent(int code, EventHandler event) {
        for (ListenerEntry entry : this) {
            if (!entry.released) {
                event.onEvent(entry.listener);
            }
        }
    }

    /** The listener gets no more events, even one already being sent. */
    public void unregister(Object listener) {
        for (ListenerEntry entry : this) {
            if (entry.listener.equals(listener)) {
                entry.released = true;
                remove(entry);
            }
        }
    }

    public void release() {
        for (ListenerEntry entry : this) {
            entry.released = true;
        }
        clear();
    }
}

package unnamed;

/** Gives one event to one listener when run. */
public final class EventRunnable implements Runnable {
    public final Event event;
    public final LoadEventListener listener;

    public EventRunnable(int kind, Event event, LoadEventListener listener) {
        this.event = event;
        this.listener = listener;
    }

    @Override
    public void run() {
        event.accept(listener);
    }
}

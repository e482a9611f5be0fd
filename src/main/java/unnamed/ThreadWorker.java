package unnamed;

/** A thread and the listeners whose events are dispatched on it. */
public final class ThreadWorker {
    public final Thread thread;
    public final ListenerList listeners = new ListenerList();

    public ThreadWorker(Thread thread) {
        this.thread = thread;
    }

    public void dispatch(int code, EventHandler event) {
        listeners.sendEvent(code, event);
    }
}

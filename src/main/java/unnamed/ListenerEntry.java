package unnamed;

/** A listener in a {@link ListenerList}; once released it gets no more events. */
public final class ListenerEntry {
    public final Object listener;
    public boolean released;

    public ListenerEntry(Object listener) {
        this.listener = listener;
    }
}

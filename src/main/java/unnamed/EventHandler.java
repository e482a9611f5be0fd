package unnamed;

/** Receives an event; as a listener event it is handed the listener that it is for. */
public interface EventHandler {
    void onEvent(Object event);
}

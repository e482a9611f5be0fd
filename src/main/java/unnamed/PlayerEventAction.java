package unnamed;

/**
 * An analytics listener event chosen by kind. The listener methods of these events are the
 * analytics listener's empty defaults, so each only checks that the listener is there.
 */
public final class PlayerEventAction implements EventHandler {
    public PlayerEventAction(int kind) {
    }

    @Override
    public void onEvent(Object listener) {
        listener.getClass();
    }
}

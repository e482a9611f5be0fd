package unnamed;

/**
 * The analytics event that the first frame was rendered to an output. The listener method is the
 * analytics listener's empty default, so the event only checks that the listener is there.
 */
public final class OutputEvent implements EventHandler {

    public OutputEvent(EventTime eventTime, Object output, long renderTimeMs) {
    }

    @Override
    public void onEvent(Object listener) {
        listener.getClass();
    }
}

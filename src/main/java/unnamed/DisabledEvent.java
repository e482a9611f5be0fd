package unnamed;

/**
 * The analytics event that the video renderer was disabled. The listener method is the analytics
 * listener's empty default, so the event only checks that the listener is there.
 */
public final class DisabledEvent implements EventHandler {

    public DisabledEvent(EventTime eventTime, DecoderStats stats) {
    }

    @Override
    public void onEvent(Object listener) {
        listener.getClass();
    }
}

package unnamed;

/** Markers that a channel hands out in place of an element. */
public final class ChannelSymbols {
    /** No element has been received since the last one was taken. */
    public static final CoroutineState NO_RECEIVE_RESULT = new CoroutineState("NO_RECEIVE_RESULT", 6);

    /** The channel is closed: no element follows. */
    public static final CoroutineState CLOSED = new CoroutineState("CLOSED", 6);

    private ChannelSymbols() {
    }
}

/*
 * Delivers one upstream-discarded event to each LoadEventListener it is accepted for.
 * dispatcher.size is read when accept runs, not when the event is built.
 */
package unnamed;

/** Media of a period that was discarded upstream; WebViewBridgeHandler.accept has the same shape. */
public final class UpstreamDiscardedRunnable implements Event {
    public final ListenerDispatcher dispatcher;
    public final PeriodId periodId;
    public final MediaLoadData mediaLoadData;

    public UpstreamDiscardedRunnable(ListenerDispatcher dispatcher, PeriodId periodId, MediaLoadData mediaLoadData, int kind) {
        this.dispatcher = dispatcher;
        this.periodId = periodId;
        this.mediaLoadData = mediaLoadData;
    }

    @Override
    public void accept(Object listener) {
        ((LoadEventListener) listener).onUpstreamDiscarded(dispatcher.size, periodId, mediaLoadData);
    }
}

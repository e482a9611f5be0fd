/*
 * One event class reports either the start or the completion of a load to a LoadEventListener, and
 * a flag chooses which of the two it reports.
 */
package unnamed;

/** A load of a ListenerDispatcher's period that started (started 1) or completed (0). */
public final class LoadStartedRunnable implements Event {
    public final ListenerDispatcher dispatcher;
    public final LoadEventInfo loadEventInfo;
    public final MediaLoadData mediaLoadData;
    /**
     * Only 1 means started; 0, or any other value, reports completion.
     */
    public final int started;

    public LoadStartedRunnable(ListenerDispatcher dispatcher, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, int started) {
        this.dispatcher = dispatcher;
        this.loadEventInfo = loadEventInfo;
        this.mediaLoadData = mediaLoadData;
        this.started = started;
    }

    @Override
    public void accept(Object listener) {
        // Read at delivery time, so the listener gets the dispatcher's period id and window index
        // as they are then.
        PeriodId periodId = (PeriodId) dispatcher.values;
        if (started == 1) {
            ((LoadEventListener) listener).onLoadStarted(dispatcher.size, periodId, loadEventInfo, mediaLoadData);
        } else {
            ((LoadEventListener) listener).onLoadCompleted(dispatcher.size, periodId, loadEventInfo, mediaLoadData);
        }
    }
}

/*
 * Tells one LoadEventListener that a load was canceled. The dispatcher's size field is passed as
 * the window index and its values field as the period id.
 */
package unnamed;

/** A load of a ListenerDispatcher's period that was canceled. */
public final class LoadCanceledRunnable implements Event {
    public final ListenerDispatcher dispatcher;
    public final LoadEventInfo loadEventInfo;
    public final MediaLoadData mediaLoadData;
    public final int id;

    public LoadCanceledRunnable(ListenerDispatcher dispatcher, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, int id) {
        this.dispatcher = dispatcher;
        this.loadEventInfo = loadEventInfo;
        this.mediaLoadData = mediaLoadData;
        this.id = id;
    }

    /**
     * Both are read at delivery, and the cast fails unless values holds a PeriodId.
     */
    @Override
    public void accept(Object listener) {
        ((LoadEventListener) listener).onLoadCanceled(dispatcher.size, (PeriodId) dispatcher.values, loadEventInfo, mediaLoadData, id);
    }
}

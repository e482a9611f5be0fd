/*
 * Tells each LoadEventListener it is given that a load failed, with the I/O error. The window
 * index and period id come from the dispatcher when the event is delivered, not when it is built.
 */
package unnamed;

import java.io.IOException;

/** A load of a ListenerDispatcher's period that failed. */
public final class LoadErrorRunnable implements Event {
    public final ListenerDispatcher dispatcher;
    public final LoadEventInfo loadEventInfo;
    public final MediaLoadData mediaLoadData;
    public final IOException error;
    /**
     * Whether the failed load was also canceled; it is passed to onLoadError unchanged.
     */
    public final boolean wasCanceled;

    public LoadErrorRunnable(ListenerDispatcher dispatcher, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {
        this.dispatcher = dispatcher;
        this.loadEventInfo = loadEventInfo;
        this.mediaLoadData = mediaLoadData;
        this.error = error;
        this.wasCanceled = wasCanceled;
    }

    @Override
    public void accept(Object listener) {
        ((LoadEventListener) listener).onLoadError(dispatcher.size, (PeriodId) dispatcher.values, loadEventInfo, mediaLoadData, error, wasCanceled);
    }
}

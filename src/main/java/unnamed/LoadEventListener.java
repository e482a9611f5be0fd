/*
 * The receiving end of load events. Each callback gets the window index and period id of its
 * source, and the event classes here call onLoadStarted, onLoadCompleted, onLoadCanceled and
 * onLoadError.
 */
package unnamed;

import java.io.IOException;

/** Told of the loads of a media source and of the media they carry. */
public interface LoadEventListener {

    void onLoadStarted(int windowIndex, PeriodId periodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData);

    void onLoadCompleted(int windowIndex, PeriodId periodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData);

    void onLoadCanceled(int windowIndex, PeriodId periodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, int id);

    /**
     * wasCanceled tells whether the failed load was canceled as well.
     */
    void onLoadError(int windowIndex, PeriodId periodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean wasCanceled);

    void onUpstreamDiscarded(int windowIndex, PeriodId periodId, MediaLoadData mediaLoadData);

    void onDownstreamFormatChanged(int windowIndex, PeriodId periodId, MediaLoadData mediaLoadData);
}

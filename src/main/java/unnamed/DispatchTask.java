/*
 * Delivers one downstream format change to a load listener, together with the dispatcher's size
 * and period id.
 */
package unnamed;

/** The downstream format change of a ListenerDispatcher's period. */
public final class DispatchTask implements Event {
    public final ListenerDispatcher dispatcher;
    public final MediaLoadData mediaLoadData;

    /**
     * The kind number is not stored; only the dispatcher and the load data are kept.
     */
    public DispatchTask(int kind, ListenerDispatcher dispatcher, MediaLoadData mediaLoadData) {
        this.dispatcher = dispatcher;
        this.mediaLoadData = mediaLoadData;
    }

    /**
     * The listener must be a LoadEventListener and the dispatcher's values a PeriodId, or the
     * casts throw ClassCastException.
     */
    @Override
    public void accept(Object listener) {
        ((LoadEventListener) listener).onDownstreamFormatChanged(dispatcher.size, (PeriodId) dispatcher.values, mediaLoadData);
    }
}

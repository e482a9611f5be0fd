/*
 * Stands in for a MediaPeriod that may not exist yet. Calls to prepare and markStarted are
 * recorded, along with a pending seek position, and createPeriod later builds the real period from
 * mediaSourceFactory and replays them. Most other MediaPeriod calls go straight to wrappedPeriod,
 * so they need createPeriod to have run first. isLoading, continueLoading, markStarted, prepare
 * and maybeThrowPrepareError also cope with a null wrappedPeriod. Callbacks from the wrapped
 * period are re-sent to the stored callback with this object as the source, so the caller only
 * ever sees the wrapper.
 */
package unnamed;

public final class ForwardingMediaPeriod implements MediaPeriod, PeriodCallback {
    public final PeriodId id;
    public final ApiMessageChannel allocator;
    public final long startUs;
    public MediaSourceHandle mediaSourceFactory;
    public MediaPeriod wrappedPeriod;
    public PeriodCallback callback;
    /**
     * Position to use instead of startUs. It is read by createPeriod, prepare and selectTracks,
     * and reset by selectTracks.
     */
    public long pendingSeekUs;
    /**
     * Remembered so that a period created after markStarted is also marked started.
     */
    public boolean started;

    public ForwardingMediaPeriod(PeriodId id, ApiMessageChannel allocator, long startUs) {
        this.id = id;
        this.allocator = allocator;
        this.startUs = startUs;
        // This value is the "no pending seek" marker. Every read compares against it and falls
        // back to startUs.
        this.pendingSeekUs = -9223372036854775807L;
    }

    @Override
    public final void onContinueLoadingRequested(BufferedLoader source) {
        MediaPeriod period = (MediaPeriod) source;
        BufferedLoaderCallback loaderCallback = this.callback;
        String info = Util.INFO;
        loaderCallback.onContinueLoadingRequested(this);
    }

    @Override
    public final long getAdjustedSeekPositionUs(long positionUs, SeekSettings seekSettings) {
        MediaPeriod period = this.wrappedPeriod;
        String info = Util.INFO;
        return period.getAdjustedSeekPositionUs(positionUs, seekSettings);
    }

    @Override
    public final boolean isLoading() {
        MediaPeriod period = this.wrappedPeriod;
        boolean loading;
        // Reports false while no period exists, rather than failing.
        if (this.wrappedPeriod != null && this.wrappedPeriod.isLoading()) {
            loading = true;
        } else {
            loading = false;
        }

        return loading;
    }

    public final void createPeriod(PeriodId periodId) {
        // Starts at the pending seek if one is set, otherwise at startUs.
        long positionUs = this.pendingSeekUs;
        if (positionUs == -9223372036854775807L) {
            positionUs = this.startUs;
        }

        MediaSourceHandle source = this.mediaSourceFactory;
        // Throws NullPointerException if mediaSourceFactory was never assigned.
        source.getClass();
        MediaPeriod period = this.wrappedPeriod = source.createPeriod(periodId, this.allocator, positionUs);
        if (this.started) {
            period.markStarted();
        }

        // Prepares the new period only if prepare was already called on this wrapper. If prepare
        // comes later, prepare forwards itself, so either call order works.
        if (this.callback != null) {
            this.wrappedPeriod.prepare(this, positionUs);
        }
    }

    @Override
    public final long selectTracks(TrackChoice[] selections, boolean[] mayRetainStreamFlags, StreamSource[] streams, boolean[] streamResetFlags, long positionUs) {
        long pendingUs = this.pendingSeekUs;
        long effectiveUs;
        // The pending seek wins only when the caller asks for startUs. With startUs 0 and a
        // pending seek of 5000000, a request for 0 selects at 5000000. A request for 2000000 stays
        // at 2000000. Clearing it afterwards means it applies to one selection only.
        if (pendingUs != -9223372036854775807L && positionUs == this.startUs) {
            effectiveUs = pendingUs;
        } else {
            effectiveUs = positionUs;
        }

        this.pendingSeekUs = -9223372036854775807L;
        MediaPeriod period = this.wrappedPeriod;
        String info = Util.INFO;
        return period.selectTracks(selections, mayRetainStreamFlags, streams, streamResetFlags, effectiveUs);
    }

    @Override
    public final void markStarted() {
        this.started = true;
        MediaPeriod period = this.wrappedPeriod;
        if (period != null) {
            period.markStarted();
        }
    }

    @Override
    public final long getBufferedPositionUs() {
        MediaPeriod period = this.wrappedPeriod;
        String info = Util.INFO;
        return period.getBufferedPositionUs();
    }

    @Override
    public final long getNextLoadPositionUs() {
        MediaPeriod period = this.wrappedPeriod;
        String info = Util.INFO;
        return period.getNextLoadPositionUs();
    }

    @Override
    public final boolean continueLoading(LoadRequestInfo loadingInfo) {
        MediaPeriod period = this.wrappedPeriod;
        boolean continued;
        if (this.wrappedPeriod != null && this.wrappedPeriod.continueLoading(loadingInfo)) {
            continued = true;
        } else {
            continued = false;
        }

        return continued;
    }

    @Override
    public final long readDiscontinuity() {
        MediaPeriod period = this.wrappedPeriod;
        String info = Util.INFO;
        return period.readDiscontinuity();
    }

    @Override
    public final void prepare(PeriodCallback callback, long positionUs) {
        // The callback is stored even without a period, so createPeriod can prepare later. The
        // positionUs argument is not used: the pending seek or startUs is used instead.
        this.callback = callback;
        MediaPeriod period = this.wrappedPeriod;
        if (period == null) {
            return;
        }

        long pendingUs = this.pendingSeekUs;
        long effectiveUs;
        if (pendingUs == -9223372036854775807L) {
            effectiveUs = this.startUs;
        } else {
            effectiveUs = pendingUs;
        }

        period.prepare(this, effectiveUs);
    }

    @Override
    public final void maybeThrowPrepareError() {
        // Before the period exists, errors are raised by the source's checkSourceError. If neither
        // the period nor the source exists, nothing is checked.
        MediaPeriod period = this.wrappedPeriod;
        if (period != null) {
            period.maybeThrowPrepareError();
        } else {
            MediaSourceHandle source = this.mediaSourceFactory;
            if (source != null) {
                source.checkSourceError();
            }
        }
    }

    @Override
    public final TrackGroupSet getTrackGroups() {
        MediaPeriod period = this.wrappedPeriod;
        String info = Util.INFO;
        return period.getTrackGroups();
    }

    @Override
    public final long seekToUs(long positionUs) {
        MediaPeriod period = this.wrappedPeriod;
        String info = Util.INFO;
        return period.seekToUs(positionUs);
    }

    @Override
    public final void discardBuffer(long positionUs) {
        MediaPeriod period = this.wrappedPeriod;
        String info = Util.INFO;
        period.discardBuffer(positionUs);
    }

    @Override
    public final void reevaluateBuffer(long positionUs) {
        MediaPeriod period = this.wrappedPeriod;
        String info = Util.INFO;
        period.reevaluateBuffer(positionUs);
    }

    @Override
    public final void onPrepared(MediaPeriod period) {
        PeriodCallback periodCallback = this.callback;
        String info = Util.INFO;
        // Reports this wrapper, not the wrapped period, as the prepared period.
        periodCallback.onPrepared(this);
    }
}

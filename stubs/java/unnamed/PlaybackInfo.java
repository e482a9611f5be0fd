/*
 * Stand-in for media3's PlaybackInfo: the state that the player last published, with its
 * timeline, its playing and loading periods and its positions in microseconds. Nothing in the
 * stand-in player sleeps for offload.
 */
package unnamed;

public final class PlaybackInfo {
    public final Timeline timeline;
    public final PeriodId periodId;
    public final PeriodId loadingMediaPeriodId;
    /** 1 idle, 2 buffering, 3 ready, 4 ended. */
    public final int playbackState;
    public boolean sleepingForOffload;
    public long positionUs;
    public long bufferedPositionUs;
    public long totalBufferedDurationUs;

    public PlaybackInfo(Timeline timeline, PeriodId periodId, PeriodId loadingMediaPeriodId, int playbackState, long positionUs) {
        this.timeline = timeline;
        this.periodId = periodId;
        this.loadingMediaPeriodId = loadingMediaPeriodId;
        this.playbackState = playbackState;
        this.positionUs = positionUs;
    }

    public PlaybackInfo copyWithPlaybackState(int playbackState) {
        return copy(loadingMediaPeriodId, playbackState);
    }

    public PlaybackInfo copyWithLoadingMediaPeriodId(PeriodId loadingMediaPeriodId) {
        return copy(loadingMediaPeriodId, playbackState);
    }

    /** The position that playback has reached while sleeping; as nothing sleeps, the one held. */
    public PlaybackInfo copyWithEstimatedPosition() {
        return copy(loadingMediaPeriodId, playbackState);
    }

    private PlaybackInfo copy(PeriodId loadingMediaPeriodId, int playbackState) {
        PlaybackInfo copy = new PlaybackInfo(timeline, periodId, loadingMediaPeriodId, playbackState, positionUs);
        copy.bufferedPositionUs = bufferedPositionUs;
        copy.totalBufferedDurationUs = totalBufferedDurationUs;
        return copy;
    }
}

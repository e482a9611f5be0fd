package unnamed;

/** Told when the server has started to play an RTSP session. */
public interface RtspPlaybackListener {

    /** startPositionUs is where the Range of the PLAY response starts; trackTimings are RtspTrackTimings. */
    void onPlaybackStarted(long startPositionUs, ImmutableList trackTimings);
}

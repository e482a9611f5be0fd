package unnamed;

/** The playback state that a session's player reports, and whether it plays once ready. */
public final class SessionPlayer {
    public int playbackState;
    public boolean playWhenReady;

    public void updateState(int playbackState, boolean playWhenReady) {
        this.playbackState = playbackState;
        this.playWhenReady = playWhenReady;
    }
}

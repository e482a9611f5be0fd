package unnamed;

/** Told of a player's changes; each method does nothing unless it is overridden. */
public interface PlayerListener {

    /** The state: 1 idle, 2 buffering, 3 ready, 4 ended. */
    default void onPlaybackStateChanged(int playbackState) {
    }

    default void onPlayerError(PlaybackException error) {
    }

    default void onTracksChanged(Tracks tracks) {
    }

    default void onIsPlayingChanged(boolean isPlaying) {
    }

    default void onVideoSizeChanged(VideoSize videoSize) {
    }
}

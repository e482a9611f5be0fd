package unnamed;

/** The player event that the video size changed: each PlayerListener is told the new size. */
public final class VideoSizeEvent implements EventHandler {
    public final VideoSize videoSize;

    public VideoSizeEvent(VideoSize videoSize) {
        this.videoSize = videoSize;
    }

    @Override
    public void onEvent(Object listener) {
        ((PlayerListener) listener).onVideoSizeChanged(videoSize);
    }
}

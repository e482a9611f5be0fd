/*
 * Stand-in for the media session's default bitmap loader over a decoder; it loads nothing here.
 */
package unnamed;

public final class ScaledFrameSource implements FrameSource {
    public ScaledFrameSource(BitmapDecoder decoder) {
    }
}

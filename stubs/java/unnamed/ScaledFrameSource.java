/*
 * Stand-in for the media session's default bitmap loader over a decoder; it loads nothing here.
 */
package unnamed;

public final class ScaledFrameSource implements FrameSource {
    public final BitmapDecoder decoder;

    public ScaledFrameSource(BitmapDecoder decoder) {
        this.decoder = decoder;
    }
}

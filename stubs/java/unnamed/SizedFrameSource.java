/*
 * Stand-in for the media session's bitmap loader that limits another's bitmaps to a size; it
 * loads nothing here.
 */
package unnamed;

public final class SizedFrameSource implements FrameSource {
    public SizedFrameSource(FrameSource source, int size, int flags) {
    }
}

/*
 * Stand-in for the media session's bitmap loader that limits another's bitmaps to a size; it
 * loads nothing here.
 */
package unnamed;

public final class SizedFrameSource implements FrameSource {
    public final FrameSource source;
    public final int size;
    /** The value that the session builder passes (7); nothing depends on it. */
    public final int flags;

    public SizedFrameSource(FrameSource source, int size, int flags) {
        this.source = source;
        this.size = size;
        this.flags = flags;
    }
}

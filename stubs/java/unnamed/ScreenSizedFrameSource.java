/*
 * Stand-in for the media session's API 29 bitmap loader that fits another's bitmaps to the
 * screen's sizes; it loads nothing here.
 */
package unnamed;

public final class ScreenSizedFrameSource implements FrameSource {
    public ScreenSizedFrameSource(FrameSource source, ScreenInfo screenInfo) {
    }
}

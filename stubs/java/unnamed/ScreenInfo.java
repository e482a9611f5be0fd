/*
 * Stand-in for the sizes that the media session's API 29 bitmap loader fits bitmaps to: one sixth
 * of the screen's larger side, upright and turned.
 */
package unnamed;

public final class ScreenInfo {
    public ScreenInfo(int count, int[] sizes) {
    }
}

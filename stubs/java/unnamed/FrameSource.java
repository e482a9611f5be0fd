/*
 * Stand-in for media3's BitmapLoader, which a media session loads its items' artwork with: the
 * stand-in session shows no artwork, so nothing asks a loader for a bitmap.
 */
package unnamed;

public interface FrameSource {
}

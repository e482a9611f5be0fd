/*
 * Stand-in for media3's CacheBitmapLoader, which keeps the last bitmap that another loader
 * loaded; it loads nothing here.
 */
package unnamed;

public final class CachedFrameSource implements FrameSource {
    public CachedFrameSource(FrameSource source) {
    }
}

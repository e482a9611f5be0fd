/*
 * Stand-in for media3's DefaultRenderersFactory, made for a player: the stand-in player has no
 * renderers, so it makes none.
 */
package unnamed;

import android.content.Context;

public final class DefaultRenderersFactory {
    /** 0 off, 1 on, 2 extension renderers preferred. */
    public int extensionRendererMode;

    public DefaultRenderersFactory(UMediaPlayer owner, Context context) {
    }
}

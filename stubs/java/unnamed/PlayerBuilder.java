/*
 * Stand-in for media3's ExoPlayer.Builder: what the player is built from, which may be changed
 * only until it is built.
 */
package unnamed;

import android.content.Context;

public final class PlayerBuilder {
    public final Context context;
    public final DefaultRenderersFactory renderersFactory;
    public ProviderWrapper mediaSourceFactory;
    public ProviderWrapper loadControl;
    public boolean built;

    public PlayerBuilder(Context context, DefaultRenderersFactory renderersFactory) {
        this.context = context;
        this.renderersFactory = renderersFactory;
    }
}

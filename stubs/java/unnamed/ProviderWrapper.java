/*
 * Stand-in for the suppliers that media3's ExoPlayer.Builder keeps its parts in: each hands out
 * the one part that it was given.
 */
package unnamed;

import java.util.function.Supplier;

public final class ProviderWrapper implements Supplier<Object> {
    public final Object value;

    public ProviderWrapper(int kind, Object value) {
        this.value = value;
    }

    @Override
    public Object get() {
        return value;
    }
}

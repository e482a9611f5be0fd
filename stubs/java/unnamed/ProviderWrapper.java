/*
 * Stand-in for the suppliers that media3's ExoPlayer.Builder keeps its parts in: each hands out
 * the one part that it was given.
 */
package unnamed;

import java.util.function.Supplier;

public final class ProviderWrapper implements Supplier<Object> {
    /** Which of the builder's parts it holds (1 the load control, 2 the media source factory). */
    public final int kind;
    public final Object value;

    public ProviderWrapper(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public Object get() {
        return value;
    }
}

package unnamed;

/** The decoder counters of a renderer, which it updates under this object's lock (≈ media3 DecoderCounters). */
public final class DecoderStats {
}

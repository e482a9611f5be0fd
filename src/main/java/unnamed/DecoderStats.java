package unnamed;

/** The decoder counters of a renderer, which it updates under this object's lock. */
public final class DecoderStats {
}

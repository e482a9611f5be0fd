/*
 * Immutable holder for two longs named start and end. Nothing checks their order.
 */
package unnamed;

public final class LongPair {

    public final long start;
    public final long end;

    public LongPair(long start, long end) {
        this.start = start;
        this.end = end;
    }
}

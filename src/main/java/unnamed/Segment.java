package unnamed;

/**
 * A segment of a lock-free linked list of segments with rising ids. A
 * removed segment is unlinked from the list once it has a successor.
 */
public abstract class Segment extends AbstractSegment {
    public final long id;
    public volatile Segment prev;
    private volatile boolean removed;

    public Segment(long id, Segment prev) {
        this.id = id;
        this.prev = prev;
    }

    public boolean isRemoved() {
        return removed;
    }

    /** Marks this segment removed and links its predecessor to its successor; the tail stays linked. */
    public void remove() {
        removed = true;
        Object next = UnsafeHolder.UNSAFE.getObjectVolatile(this, NEXT_OFFSET);
        Segment prev = this.prev;
        if (next instanceof Segment successor && prev != null) {
            UnsafeHolder.UNSAFE.compareAndSwapObject(prev, NEXT_OFFSET, this, successor);
            successor.prev = prev;
        }
    }
}

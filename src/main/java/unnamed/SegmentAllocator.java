package unnamed;

/** Makes the segment that follows prev in a list, under id. */
public final class SegmentAllocator {
    public static final SegmentAllocator INSTANCE = new SegmentAllocator();

    private SegmentAllocator() {
    }

    public Object createSegment(long id, Segment prev) {
        return new SegmentHead(id, prev);
    }
}

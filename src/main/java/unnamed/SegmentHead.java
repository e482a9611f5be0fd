package unnamed;

/** The segments that SegmentAllocator makes; a list starts from one. */
public final class SegmentHead extends Segment {

    public SegmentHead(long id, Segment prev) {
        super(id, prev);
    }
}

/*
 * Steps through a list of playlist segments by index, reporting each segment's times as the list
 * start time plus the segment's relative offset and its duration.
 */
package unnamed;

import java.util.List;

public final class ListSegmentIndex extends IndexIterator {
    public final long startTime;
    public final List segments;

    public ListSegmentIndex(long startTime, List segments) {
        // The index runs from 0 to size - 1, so an empty list passes -1 as the last index.
        super(0L, segments.size() - 1);
        this.startTime = startTime;
        this.segments = segments;
    }

    @Override
    public final long getEndTimeUs() {
        checkInBounds();
        long index = this.currentIndex;
        PlaylistSegment segment = (PlaylistSegment) this.segments.get((int) index);
        // For example, startTime 1000, relativeStartTime 200 and duration 50 give an end time of
        // 1250.
        return this.startTime + segment.relativeStartTime + segment.duration;
    }

    @Override
    public final long getStartTimeUs() {
        checkInBounds();
        long index = this.currentIndex;
        return this.startTime + ((PlaylistSegment) this.segments.get((int) index)).relativeStartTime;
    }
}

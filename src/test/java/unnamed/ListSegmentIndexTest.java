/*
 * Checks that ListSegmentIndex steps through playlist segments, shifting their times by the
 * playlist start.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.NoSuchElementException;

import org.junit.Test;

public class ListSegmentIndexTest {

    @Test
    public void segmentTimesAreOffsetByThePlaylistStartOnlyWhileInBounds() {
        ListSegmentIndex index = new ListSegmentIndex(1000, List.of(new PlaylistSegment(0, 2000000), new PlaylistSegment(2000000, 1500000)));
        assertTrue(index.next());
        assertEquals(1000, index.getStartTimeUs());
        assertTrue(index.next());
        // The end is 1000 + 2000000 + 1500000 = 3501000.
        assertEquals(3501000, index.getEndTimeUs());
        assertFalse(index.next());
        // Once next has returned false, reading a time throws.
        assertThrows(NoSuchElementException.class, index::getEndTimeUs);
    }
}

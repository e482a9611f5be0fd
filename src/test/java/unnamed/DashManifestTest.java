/*
 * Tests DashManifest.copy, which builds a new manifest from a list of ChunkPosition picks, along
 * with its per-period duration helpers. Each period has a video set of two representations and an
 * audio set of one, so the picks decide which sets and periods survive.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DashManifestTest {
    /**
     * Shared lists, so copies can be compared against these very representations.
     */
    private final List<Object> video = List.of(new Representation(), new Representation());
    private final List<Object> audio = List.of(new Representation());

    private ManifestPeriod period(String id, long startMs) {
        return new ManifestPeriod(id, startMs, List.of(new AdaptationSet(0, 2, video, null, null, null), new AdaptationSet(1, 1, audio, null, null, null)), null);
    }

    private static List<Object> representations(ManifestPeriod period) {
        // Flattens the representations of every adaptation set in the period, in set order.
        return period.adaptationSets.stream().flatMap(set -> ((AdaptationSet) set).representations.stream()).toList();
    }

    @Test
    public void copyKeepsTheChosenRepresentationsAndMovesLaterPeriodsForward() {
        // The manifest runs 40000 ms, with periods starting at 0, 10000 and 25000.
        DashManifest manifest = new DashManifest(0, 40000, 2000, false, 0, 0, 0, 0, null, null, null,
                new ArrayList<>(List.of(period("a", 0), period("b", 10000), period("c", 25000))), null);
        // The last period spans 40000 − 25000 = 15000 ms, which this method reports as 15000000.
        assertEquals(15000000, manifest.getPeriodDurationMs(2));

        // Each pick names a period, an adaptation set and a representation. Period 0 is not
        // picked, so it is dropped.
        DashManifest copy = (DashManifest) manifest.copy(List.of(new ChunkPosition(2, 1, 0), new ChunkPosition(1, 0, 1), new ChunkPosition(1, 0, 0)));
        // Dropping period a, which lasts 10000 ms, shortens 40000 to 30000.
        assertEquals(30000, copy.durationUs);
        assertEquals("b", copy.getPeriod(0).id);
        // Both video representations are picked in reverse order but come back in their original
        // order.
        assertEquals(video, representations(copy.getPeriod(0)));
        // Period b keeps its length of 25000 − 10000 = 15000.
        assertEquals(15000, copy.getPeriodDurationUs(0));
        assertEquals(audio, representations(copy.getPeriod(1)));
    }
}

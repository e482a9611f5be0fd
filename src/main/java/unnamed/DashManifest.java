/*
 * Holds manifest-wide timing values and a list of periods, and builds filtered copies of itself.
 * copy sorts the requested stream keys, walks the periods in order and keeps only the periods,
 * adaptation sets and representations those keys select. Each kept period's start moves back by
 * the total duration of the dropped periods before it, sized with getPeriodDurationUs.
 */
package unnamed;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public final class DashManifest implements FilterableManifest {
    public final long availabilityStartTimeMs;
    public final long durationUs;
    public final long minBufferTimeUs;
    public final boolean dynamic;
    public final long minUpdatePeriodUs;
    public final long timeShiftBufferDepthUs;
    public final long suggestedPresentationDelayUs;
    public final long publishTimeMs;
    public final ProgramInformation programInformation;
    public final ServiceDescription serviceDescription;
    public final UtcTiming utcTiming;
    public final List periods;
    public final ImmutableList streamKeys;

    public DashManifest(
            long availabilityStartTimeMs,
            long durationUs,
            long minBufferTimeUs,
            boolean dynamic,
            long minUpdatePeriodUs,
            long timeShiftBufferDepthUs,
            long suggestedPresentationDelayUs,
            long publishTimeMs,
            ProgramInformation programInformation,
            ServiceDescription serviceDescription,
            UtcTiming utcTiming,
            ArrayList periods,
            List streamKeys) {
        this.availabilityStartTimeMs = availabilityStartTimeMs;
        this.durationUs = durationUs;
        this.minBufferTimeUs = minBufferTimeUs;
        this.dynamic = dynamic;
        this.minUpdatePeriodUs = minUpdatePeriodUs;
        this.timeShiftBufferDepthUs = timeShiftBufferDepthUs;
        this.suggestedPresentationDelayUs = suggestedPresentationDelayUs;
        this.publishTimeMs = publishTimeMs;
        this.programInformation = programInformation;
        this.serviceDescription = serviceDescription;
        this.utcTiming = utcTiming;
        this.periods = periods;
        // A null argument is stored as ImmutableList.EMPTY rather than null, so readers of
        // streamKeys need no null check.
        this.streamKeys =
                streamKeys == null ? ImmutableList.EMPTY : ImmutableList.copyOf(streamKeys);
        if (streamKeys == null || streamKeys.isEmpty()) {
            return;
        }
        Uri unused = ((SourceUri) ListUtil.getLast(streamKeys)).uri;
    }

    @Override
    public final Object copy(List streamKeys) {
        // Keys go into a LinkedList so they can be sorted and then consumed from the front with
        // peek, poll and addFirst; the caller's list is left as it was.
        LinkedList sortedStreamKeys = new LinkedList<>(streamKeys);
        Collections.sort(sortedStreamKeys);
        // After sorting, this sentinel with period index -1 sits last, so every loop below stops
        // on it; without it the final poll would return null and getClass would throw.
        sortedStreamKeys.add(new ChunkPosition(-1, -1, -1));
        ArrayList copiedPeriods = new ArrayList<>();
        // Example: periods start at 0, 10000 and 25000, durationUs is 40000, and the keys select
        // periods 1 and 2. Period 0 is dropped with duration 10000, so the copies start at 0 and
        // 15000 and the new duration is 30000.
        long shiftMs = 0;
        for (int i = 0; i < this.periods.size(); i++) {
            ChunkPosition nextStreamKey = (ChunkPosition) sortedStreamKeys.peek();
            nextStreamKey.getClass();
            // The sort must place the keys of one period, and within it one adaptation set, next
            // to each other in ascending period order; keys whose period index i never reaches
            // stay in the queue.
            if (nextStreamKey.periodIndex == i) {
                ManifestPeriod period = getPeriod(i);
                List adaptationSets = period.adaptationSets;
                ChunkPosition streamKey = (ChunkPosition) sortedStreamKeys.poll();
                streamKey.getClass();
                int periodIndex = streamKey.periodIndex;
                ArrayList copiedAdaptationSets = new ArrayList<>();
                // The outer loop builds one adaptation set per run of keys sharing groupIndex, and
                // the inner loop adds one representation per key, so a duplicate key adds the same
                // representation twice.
                do {
                    int adaptationSetIndex = streamKey.groupIndex;
                    AdaptationSet adaptationSet = (AdaptationSet) adaptationSets.get(adaptationSetIndex);
                    List representations = adaptationSet.representations;
                    ArrayList copiedRepresentations = new ArrayList<>();
                    do {
                        copiedRepresentations.add((Representation) representations.get(streamKey.streamIndex));
                        streamKey = (ChunkPosition) sortedStreamKeys.poll();
                        streamKey.getClass();
                    } while (streamKey.periodIndex == periodIndex && streamKey.groupIndex == adaptationSetIndex);
                    copiedAdaptationSets.add(
                            new AdaptationSet(
                                    adaptationSet.id,
                                    adaptationSet.type,
                                    copiedRepresentations,
                                    adaptationSet.accessibilityDescriptors,
                                    adaptationSet.essentialProperties,
                                    adaptationSet.supplementalProperties));
                } while (streamKey.periodIndex == periodIndex);
                // The key that ended the loops belongs to a later period or is the sentinel, so it
                // goes back to the front for the next peek.
                sortedStreamKeys.addFirst(streamKey);
                copiedPeriods.add(
                        new ManifestPeriod(
                                period.id,
                                period.startMs - shiftMs,
                                copiedAdaptationSets,
                                period.eventStreams));
            } else {
                long periodDurationUs = getPeriodDurationUs(i);
                // A duration of -9223372036854775807 is not added, so it does not enter the shift.
                if (periodDurationUs != -9223372036854775807L) {
                    shiftMs += periodDurationUs;
                }
            }
        }
        long shiftedDurationUs =
                this.durationUs == -9223372036854775807L
                        ? -9223372036854775807L
                        : this.durationUs - shiftMs;
        // The copy keeps this manifest's streamKeys, not the keys passed to copy.
        return new DashManifest(
                this.availabilityStartTimeMs,
                shiftedDurationUs,
                this.minBufferTimeUs,
                this.dynamic,
                this.minUpdatePeriodUs,
                this.timeShiftBufferDepthUs,
                this.suggestedPresentationDelayUs,
                this.publishTimeMs,
                this.programInformation,
                this.serviceDescription,
                this.utcTiming,
                copiedPeriods,
                this.streamKeys);
    }

    public final ManifestPeriod getPeriod(int periodIndex) {
        return (ManifestPeriod) this.periods.get(periodIndex);
    }

    /**
     * A non-last period's length is the gap to the next start: starts 0 and 10000 give 10000 for
     * period 0. The last period uses durationUs minus its start, or returns -9223372036854775807
     * when durationUs holds that value.
     */
    public final long getPeriodDurationUs(int periodIndex) {
        return periodIndex == this.periods.size() + -1
                ? this.durationUs == -9223372036854775807L
                        ? -9223372036854775807L
                        : this.durationUs - ((ManifestPeriod) this.periods.get(periodIndex)).startMs
                : ((ManifestPeriod) this.periods.get(periodIndex + 1)).startMs
                        - ((ManifestPeriod) this.periods.get(periodIndex)).startMs;
    }

    public final long getPeriodDurationMs(int periodIndex) {
        return Util.msToUs(getPeriodDurationUs(periodIndex));
    }
}

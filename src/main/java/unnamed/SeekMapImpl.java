/*
 * Seek map with three behaviours picked by mode. Mode 0 asks each component of a SeekMapGroup for
 * seek points and keeps the result with the smallest first position. Mode 1 looks up a FormatInfo
 * table of sample numbers and offsets. Any other mode, including the mode 2 set by the duration
 * constructors, returns fixed seek points and is not seekable.
 */
package unnamed;

public class SeekMapImpl implements SeekMap {
    public int mode;
    public final long timeOffsetUs;

    public final Object data;


    public SeekMapImpl(long durationUs) {
        // In this mode timeOffsetUs holds the duration, and getDurationUs returns it.
        this(durationUs, 0);
    }

    public SeekMapImpl(long durationUs, long startPosition) {
        this.mode = 2;
        this.timeOffsetUs = durationUs;
        // A start position of 0 reuses SeekPoint.START, and both seek points are the same point at
        // time 0.
        SeekPoint point = startPosition == 0 ? SeekPoint.START : new SeekPoint(0, startPosition);
        this.data = new SeekPoints(point, point);
    }

    public SeekMapImpl(Object data, long timeOffsetUs, int mode) {
        this.mode = mode;
        this.data = data;
        this.timeOffsetUs = timeOffsetUs;
    }

    @Override
    public final boolean isSeekable() {
        switch (this.mode) {
            case 0:
            case 1:
                return true;
            default:
                return false;
        }
    }

    @Override
    public final SeekPoints getSeekPoints(long timeUs) {
        int startIndex = 0;
        switch (this.mode) {
            case 0:
                SeekMapGroup group = (SeekMapGroup) this.data;
                SeekMapComponent[] components = group.components;
                // components must not be empty, because the first entry is read unconditionally.
                SeekMapComponent anchor = components[0];
                SeekPoints anchorSeekPoints = anchor.getSeekPoints(timeUs);

                startIndex++;
                while (startIndex < components.length) {
                    SeekPoints result = components[startIndex].getSeekPoints(timeUs);
                    if (result.first.position < anchorSeekPoints.first.position) {
                        anchorSeekPoints = result;
                    }
                    startIndex++;
                }
                return anchorSeekPoints;
            case 1:
                FormatInfo info = (FormatInfo) this.data;
                info.table.getClass();
                ResultSink sink = info.table;

                long[] timesArr = (long[]) sink.first;
                long[] offsetsArr = (long[]) sink.second;
                // The time becomes a sample number clamped to the range 0 through totalSamples -
                // 1: at 44100 Hz, 1000000 µs gives sample 44100. A search result of -1 means
                // position 0 at time 0.
                int index = Util.binarySearchFloor(timesArr, Util.clamp((info.sampleRate * timeUs) / 1000000L, 0, info.totalSamples - 1), false);
                long timeOfIndex;
                long offsetOfIndex;
                if (index == -1) {
                    timeOfIndex = 0;
                    offsetOfIndex = 0;
                } else {
                    timeOfIndex = timesArr[index];
                    offsetOfIndex = offsetsArr[index];
                }
                long timeMicros = (timeOfIndex * 1000000L) / info.sampleRate;
                // timeOffsetUs is added to each table offset to form the seek position.
                SeekPoint point = new SeekPoint(timeMicros, this.timeOffsetUs + offsetOfIndex);

                SeekPoints seekPoints;
                // An exact hit or the table's last entry yields a single point; otherwise the next
                // entry becomes the second point, so a seek can land between the two.
                if (timeMicros == timeUs || index == timesArr.length - 1) {
                    seekPoints = new SeekPoints(point, point);
                } else {
                    int nextIndex = index + 1;
                    long secondTime = timesArr[nextIndex];
                    long secondOffset = offsetsArr[nextIndex];
                    seekPoints = new SeekPoints(point, new SeekPoint((secondTime * 1000000L) / info.sampleRate, this.timeOffsetUs + secondOffset));
                }
                return seekPoints;
            default:
                return (SeekPoints) this.data;
        }
    }

    @Override
    public final long getDurationUs() {
        switch (this.mode) {
            case 0:
                return this.timeOffsetUs;
            case 1:
                return ((FormatInfo) this.data).getDurationUs();
            default:
                return this.timeOffsetUs;
        }
    }
}

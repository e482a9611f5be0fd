package unnamed;

import android.content.Context;
import android.os.SystemClock;

import java.util.function.LongSupplier;

/**
 * Estimates the network's bitrate from the bytes that streams transfer, and tells its listeners
 * each sample. On a new network type the estimate starts again from the type's initial one.
 */
public final class BandwidthMeter {
    /** Told each bandwidth sample. */
    public interface SampleListener {
        void onBandwidthSample(int elapsedMs, long bytesTransferred, long bitrateEstimate);
    }

    public final Context context;
    public final boolean resetOnNetworkTypeChange;
    public final EventDispatcher eventDispatcher = new EventDispatcher();
    public final LongSupplier clock = SystemClock::elapsedRealtime;
    public final SlidingPercentile percentile = new SlidingPercentile();
    public int networkType;
    public String country;
    public long bitrateEstimate;
    public int streamCount;
    public long sampleStartTime;
    public long sampleBytesTransferred;
    public long totalBytesTransferred;
    public long totalElapsedTime;

    public BandwidthMeter(Context context, boolean resetOnNetworkTypeChange) {
        this.context = context;
        this.resetOnNetworkTypeChange = resetOnNetworkTypeChange;
    }

    /** The current estimate in bits per second, as HLS content steering reports it. */
    public synchronized long getThroughput() {
        return bitrateEstimate;
    }

    /** The bitrate to assume on a network type (as {@link NetworkTypeObserver} numbers them) before any sample. */
    public long initialBitrateEstimate(int networkType) {
        return switch (networkType) {
            case 2, 7 -> 6_000_000;
            case 3 -> 100_000;
            case 4 -> 800_000;
            case 5 -> 2_500_000;
            case 9 -> 5_000_000;
            default -> 1_000_000;
        };
    }

    public void notifyBandwidthSample(int elapsedMs, long bytesTransferred, long bitrateEstimate) {
        eventDispatcher.sendEvent(eventDispatcher.currentEventTime(), 1006,
                listener -> ((SampleListener) listener).onBandwidthSample(elapsedMs, bytesTransferred, bitrateEstimate));
    }
}

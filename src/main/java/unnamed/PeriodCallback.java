package unnamed;

/** Told when a MediaPeriod is prepared. */
public interface PeriodCallback extends BufferedLoaderCallback {

    void onPrepared(MediaPeriod period);
}

package unnamed;

/** The bandwidth meter's listener for network type changes. */
public final class NetworkTypeListener {
    public final BandwidthMeter bandwidthMeter;

    public NetworkTypeListener(BandwidthMeter bandwidthMeter) {
        this.bandwidthMeter = bandwidthMeter;
    }
}

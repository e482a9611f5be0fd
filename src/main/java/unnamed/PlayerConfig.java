package unnamed;

/** The values that a ConfigBuilder was given, fixed. */
public final class PlayerConfig {
    public final int windowIndex;
    public final Format owner;
    public final Track[] tracks;
    public final int trackCount;
    public final FormatInfo audioFormat;
    public final FormatInfo videoFormat;
    public final int periodIndex;
    public final long startPositionUs;
    public final long positionUs;
    public final long bufferedPositionUs;
    public final long durationUs;
    public final int state;
    public final boolean enabled;
    public final int lastIndex;

    public PlayerConfig(ConfigBuilder builder) {
        windowIndex = builder.windowIndex;
        owner = builder.owner;
        tracks = builder.tracks;
        trackCount = builder.trackCount;
        audioFormat = builder.audioFormat;
        videoFormat = builder.videoFormat;
        periodIndex = builder.periodIndex;
        startPositionUs = builder.startPositionUs;
        positionUs = builder.positionUs;
        bufferedPositionUs = builder.bufferedPositionUs;
        durationUs = builder.durationUs;
        state = builder.state;
        enabled = builder.enabled;
        lastIndex = builder.lastIndex;
    }
}

/*
 * Mutable builder whose public fields are set directly and then turned into a PlayerConfig, which
 * reads from this builder.
 */
package unnamed;

public final class ConfigBuilder {
    public int windowIndex;
    public Format owner;
    public Track[] tracks;
    public int trackCount;
    public FormatInfo audioFormat;
    public FormatInfo videoFormat;
    public int periodIndex;
    public long startPositionUs;
    public long positionUs;
    public long bufferedPositionUs;
    public long durationUs;
    public int state;
    public boolean enabled;
    public int lastIndex;

    /**
     * Positions start at -1, and the buffered position and duration start at Long.MIN_VALUE + 1.
     */
    public ConfigBuilder() {
        this.state = 0;
        this.startPositionUs = -1L;
        this.positionUs = -1L;
        this.bufferedPositionUs = -9223372036854775807L;
        this.durationUs = -9223372036854775807L;
        this.periodIndex = -1;
        this.enabled = true;
        this.lastIndex = -1;
    }

    /**
     * owner must be set first; otherwise "throw null" raises a NullPointerException.
     */
    public final PlayerConfig build() {
        Format owner = this.owner;
        if (owner != null) {
            return new PlayerConfig(this);
        }
        throw null;
    }

    /**
     * Skips those defaults, so every field keeps the Java zero value, for example enabled false
     * and periodIndex 0.
     */
    public ConfigBuilder(int i) {}
}

/*
 * Copies a ConfigBuilder's window and period indices, owner format, position and duration into
 * final fields once, at construction, so later reassignments on the builder do not reach it.
 */
package unnamed;

/** The values that a ConfigBuilder was given, fixed. */
public final class PlayerConfig {
    public final int windowIndex;
    public final Format owner;
    public final int periodIndex;
    public final long positionUs;
    public final long durationUs;

    public PlayerConfig(ConfigBuilder builder) {
        windowIndex = builder.windowIndex;
        owner = builder.owner;
        periodIndex = builder.periodIndex;
        positionUs = builder.positionUs;
        durationUs = builder.durationUs;
    }
}

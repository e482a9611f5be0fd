/*
 * Stand-in for media3's CueGroup, the subtitles shown at a time: the stand-in player shows none.
 */
package unnamed;

public final class CueGroup {
    public static final CueGroup EMPTY_TIME_ZERO = new CueGroup();
}

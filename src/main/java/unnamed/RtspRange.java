package unnamed;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Where an RTSP Range in normal play time starts. */
public final class RtspRange {
    /** A range that starts at the beginning. */
    public static final RtspRange DEFAULT = new RtspRange(0);
    private static final Pattern NPT_PATTERN = Pattern.compile("npt[:=]([.\\d]+|now)\\s?-\\s?([.\\d]+)?");

    public final long startTimeMs;

    public RtspRange(long startTimeMs) {
        this.startTimeMs = startTimeMs;
    }

    /** "npt=start-[end]" in seconds, start "now" counting as 0; an end before the start is refused. */
    public static RtspRange parse(String range) throws ParserException {
        Matcher matcher = NPT_PATTERN.matcher(range);
        Assertions.checkArgument(matcher.matches(), "Invalid range %s", range);
        try {
            long startTimeMs = matcher.group(1).equals("now") ? 0 : (long) (Float.parseFloat(matcher.group(1)) * 1000);
            String end = matcher.group(2);
            Assertions.checkArgument(end == null || (long) (Float.parseFloat(end) * 1000) >= startTimeMs, "Invalid range %s", range);
            return new RtspRange(startTimeMs);
        } catch (NumberFormatException e) {
            throw ParserException.create("Invalid range " + range, e);
        }
    }
}

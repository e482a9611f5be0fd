package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Reads an SDP session description (RFC 8866) as far as an RTSP session needs it: its media sections. */
public final class SdpParser {
    private static final Pattern LINE_PATTERN = Pattern.compile("([a-z])=\\s?(.+)");
    private static final Pattern ATTRIBUTE_PATTERN = Pattern.compile("([^:]+)(?::(.*))?");

    /**
     * One map per "m=" section, in order, of its attributes ("a=name:value"; "" for a flag); the
     * session's own attributes are left out. ParserException for a line that is not "x=value".
     */
    public static ImmutableList parse(String description) throws ParserException {
        List<Map<String, String>> media = new ArrayList<>();
        Map<String, String> section = null;
        for (String line : description.split("\r?\n")) {
            if (line.isEmpty()) {
                continue;
            }
            Matcher matcher = LINE_PATTERN.matcher(line);
            if (!matcher.matches()) {
                throw ParserException.create("Malformed SDP line: " + line, null);
            }
            if (matcher.group(1).equals("m")) {
                section = new HashMap<>();
                media.add(section);
            } else if (matcher.group(1).equals("a") && section != null) {
                Matcher attribute = ATTRIBUTE_PATTERN.matcher(matcher.group(2));
                attribute.matches();
                section.put(attribute.group(1), attribute.group(2) == null ? "" : attribute.group(2));
            }
        }
        return ImmutableList.copyOf(media);
    }
}

package unnamed;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** RTSP method names and the text form of requests and of the headers that carry values. */
public final class RtspMessages {
    private static final String[] METHOD_NAMES = {"ANNOUNCE", "DESCRIBE", "GET_PARAMETER", "OPTIONS", "PAUSE", "PLAY",
            "PLAY_NOTIFY", "RECORD", "REDIRECT", "SETUP", "SET_PARAMETER", "TEARDOWN"};
    public static final Pattern statusLinePattern = Pattern.compile("RTSP/1\\.0 (\\d+) (.+)");
    public static final Pattern requestLinePattern = Pattern.compile("([A-Z_]+) (.*) RTSP/1\\.0");
    public static final String lineSeparator = "\r\n";
    private static final Pattern SESSION_PATTERN = Pattern.compile("([\\w$\\-_.+]+)(?:;\\s?timeout=(\\d+))?");
    private static final Pattern BASIC_PATTERN = Pattern.compile("Basic realm=\"([^\"]+)\"");
    private static final Pattern DIGEST_PATTERN = Pattern.compile(
            "Digest realm=\"([^\"]+)\",\\s?(?:domain=\"(.+)\",\\s?)?nonce=\"([^\"]+)\"(?:,\\s?opaque=\"([^\"]+)\")?");

    /** Methods are numbered from 1 in the order of METHOD_NAMES. */
    public static String methodName(int method) {
        return METHOD_NAMES[method - 1];
    }

    /** The number of a method name; IllegalArgumentException for a name that RTSP does not have. */
    public static int parseMethod(String name) {
        int index = Arrays.asList(METHOD_NAMES).indexOf(name);
        if (index < 0) {
            throw new IllegalArgumentException(name);
        }
        return index + 1;
    }

    /** The methods that a Public header lists; none when there is no header. */
    public static List<Integer> parsePublicMethods(String header) {
        List<Integer> methods = new ArrayList<>();
        if (header != null) {
            for (String name : header.split(",\\s?")) {
                methods.add(parseMethod(name));
            }
        }
        return methods;
    }

    /** The user name and password in uri's user info, or null when it has none. */
    public static RtspCredentials parseCredentials(Uri uri) {
        String userInfo = uri.getUserInfo();
        if (userInfo == null || !userInfo.contains(":")) {
            return null;
        }
        int colon = userInfo.indexOf(':');
        return new RtspCredentials(userInfo.substring(0, colon), userInfo.substring(colon + 1));
    }

    /** A WWW-Authenticate value: Basic with its realm, or Digest with its realm, nonce and opaque. */
    public static RtspAuthenticationInfo parseAuthentication(String header) throws ParserException {
        Matcher digest = DIGEST_PATTERN.matcher(header);
        if (digest.find()) {
            String opaque = digest.group(4);
            return new RtspAuthenticationInfo(2, digest.group(1), digest.group(3), opaque == null ? "" : opaque);
        }
        Matcher basic = BASIC_PATTERN.matcher(header);
        if (basic.matches()) {
            return new RtspAuthenticationInfo(1, basic.group(1), "", "");
        }
        throw ParserException.create("Invalid WWW-Authenticate header " + header, null);
    }

    /** A Session value: the id and the timeout, 60 s unless it says otherwise. */
    public static SessionHeader parseSession(String header) throws ParserException {
        Matcher matcher = SESSION_PATTERN.matcher(header);
        if (!matcher.matches()) {
            throw ParserException.create("Invalid Session header " + header, null);
        }
        String timeout = matcher.group(2);
        try {
            return new SessionHeader(matcher.group(1), timeout == null ? 60000 : Integer.parseInt(timeout) * 1000L);
        } catch (NumberFormatException e) {
            throw ParserException.create("Invalid Session header " + header, e);
        }
    }

    /** The request line, one "name: value" line per header value, an empty line, then the body. */
    public static ImmutableList serialize(RtspRequest request) {
        ImmutableListBuilder builder = new ImmutableListBuilder(4);
        builder.add(String.format(Locale.US, "%s %s %s", methodName(request.method), request.uri, "RTSP/1.0"));
        HeaderMultimap entries = request.headers.entries;
        for (String name : entries.map.keySet()) {
            for (Object value : entries.get(name)) {
                builder.add(String.format(Locale.US, "%s: %s", name, value));
            }
        }
        builder.add("");
        builder.add(request.body);
        return builder.build();
    }
}

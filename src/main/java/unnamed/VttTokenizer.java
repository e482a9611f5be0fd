package unnamed;

import java.util.regex.Pattern;

public final class VttTokenizer {

    /**
     * Captures the quoted name in [voice="name"]; the name may be empty but cannot contain a
     * quote.
     */
    public static final Pattern VOICE_PATTERN = Pattern.compile("\\[voice=\"([^\"]*)\"\\]");
    /**
     * Matches a whole size such as 1.5em, .5px or 20%, with group 1 holding the number and group 2
     * the unit.
     */
    public static final Pattern SIZE_PATTERN = Pattern.compile("^((?:[0-9]*\\.)?[0-9]+)(px|em|%)$");

    public final BitReader input = new BitReader(0);
    public final StringBuilder buffer = new StringBuilder();

    public static String readToken(BitReader reader, StringBuilder builder) {
        builder.setLength(0);

        var i = reader.position;
        var limit = reader.limit;
        var isComplete = false;

        // Only ASCII letters, digits and the characters # - . _ belong to a token. The scan stops
        // at the first other byte and leaves it unread, so an empty string means that byte is not
        // a name character.
        while (i < limit && !isComplete) {
            char ch = (char)reader.data[i];
            if ((ch < 'A' || ch > 'Z') && (ch < 'a' || ch > 'z') && (ch < '0' || ch > '9') && ch != '#' && ch != '-' && ch != '.' && ch != '_') {
                isComplete = true;
            } else {
                ++i;
                builder.append(ch);
            }
        }

        reader.skipBytes(i - reader.position);

        return builder.toString();
    }

    public static String readTokenOrChar(BitReader reader, StringBuilder builder) {
        skipWhitespaceAndComments(reader);

        if (reader.bytesLeft() == 0) {
            return null;
        } else {
            String token = readToken(reader, builder);

            // An empty token means the next byte is punctuation such as { or :, and it is returned
            // alone: the input {color yields { and then color.
            return !token.isEmpty() ? token : String.valueOf((char)reader.readUnsignedByte());
        }
    }

    public static void skipWhitespaceAndComments(BitReader reader) {
        while (true) {
            var continueLoop = true;

            while(reader.bytesLeft() > 0 && continueLoop) {
                var position = reader.position;
                var data = reader.data;
                byte firstByte = data[position];
                char c = (char)firstByte;
                var limit = reader.limit;
                var currentIndex = position + 2;
                var newLimit = limit;

                // Checking for whitespace
                if (c == '\t' || c == '\n' || c == '\f' || c == '\r' || c == ' ') {
                    reader.skipBytes(1);
                    continueLoop = true;
                } else {
                    // Checking for a comment
                    if (currentIndex <= limit) {
                        var nextChar = (char)data[position + 1];
                        if (firstByte == '/' && nextChar == '*') {
                            while (currentIndex + 1 < limit) {
                                char ch = (char)data[currentIndex];
                                nextChar = (char)data[currentIndex+1];
                                if (ch == '*' && nextChar == '/') {
                                    newLimit = currentIndex + 2;
                                    continueLoop = false;
                                    break;
                                }
                                currentIndex++;
                            }
                            currentIndex = newLimit;
                            reader.skipBytes(newLimit - reader.position);
                            continueLoop = true;
                            continue;
                        }
                    }
                    continueLoop = false;
                }
            }

            return;
        }
    }
}

/*
 * Checks that readTokenOrChar splits a WebVTT style block into word tokens and single punctuation
 * characters, skipping whitespace and comments, including a trailing comment that is never closed.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class VttTokenizerTest {

    @Test
    public void styleBlockSplitsIntoTokensAndCharactersWithoutSpaceOrComments() {
        BitReader reader = RecordingOutput.reader("::cue(#id.a) {\n  color: red; /* note */ }\n/* open".getBytes());
        StringBuilder builder = new StringBuilder();
        List<String> tokens = new ArrayList<>();
        // The loop ends when readTokenOrChar returns null, and the same builder is passed to every
        // call.
        for (String token; (token = VttTokenizer.readTokenOrChar(reader, builder)) != null; ) {
            tokens.add(token);
        }
        assertEquals(List.of(":", ":", "cue", "(", "#id.a", ")", "{", "color", ":", "red", ";", "}"), tokens);
    }
}

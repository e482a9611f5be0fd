package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

/**
 * Checks that CacheKey equality and hash ignore the format's id and tag but depend on the sample
 * MIME type and the language string.
 */
public class CacheKeyTest {

    @Test
    public void keysIgnoreTheFormatIdAndTag() {
        Format.Builder first = new Format.Builder().setId("1").setSampleMimeType("audio/mp4a-latm");
        // The tag is set on the builder field directly; only the first format has one.
        first.tag = "a";
        Format.Builder second = new Format.Builder().setId("2").setSampleMimeType("audio/mp4a-latm");
        CacheKey key = new CacheKey(first.build(), "en", "v");
        assertEquals(key, new CacheKey(second.build(), "en", "v"));
        assertEquals(key.hashCode(), new CacheKey(second.build(), "en", "v").hashCode());
        assertNotEquals(key, new CacheKey(second.build(), "de", "v"));
        // The builder is changed in place, so only the MIME type differs from the key.
        assertNotEquals(key, new CacheKey(second.setSampleMimeType("audio/ac4").build(), "en", "v"));
    }
}

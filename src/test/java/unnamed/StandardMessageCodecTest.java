package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class StandardMessageCodecTest {

    private final WebViewPigeonCodec codec = new WebViewPigeonCodec();

    private static byte[] bytes(ByteBuffer buffer) {
        byte[] out = new byte[buffer.position()];
        buffer.flip().get(out);
        return out;
    }

    private Object roundTrip(Object value) {
        return codec.decodeMessage(ByteBuffer.wrap(bytes(codec.encodeMessage(value))));
    }

    @Test
    public void everyTypeComesBackAsItWent() {
        Map<Object, Object> value = new LinkedHashMap<>();
        value.put("null", null);
        value.put("flags", Arrays.asList(true, false));
        value.put("int", 42);
        value.put("long", 1L << 40);
        value.put("double", -2.5);
        value.put("string", "h\u00e9llo");
        value.put(7, "int key");
        Map<?, ?> back = (Map<?, ?>) roundTrip(value);
        assertEquals(value, back);
        assertEquals(Integer.class, back.get("int").getClass());
        assertEquals(Long.class, back.get("long").getClass());

        List<?> arrays = (List<?>) roundTrip(Arrays.asList(new byte[] {1, -1}, new int[] {3, -4},
                new long[] {5L << 33}, new double[] {0.5}, new float[] {1.5f, 2f}));
        assertArrayEquals(new byte[] {1, -1}, (byte[]) arrays.get(0));
        assertArrayEquals(new int[] {3, -4}, (int[]) arrays.get(1));
        assertArrayEquals(new long[] {5L << 33}, (long[]) arrays.get(2));
        assertArrayEquals(new double[] {0.5}, (double[]) arrays.get(3), 0);
        assertArrayEquals(new float[] {1.5f, 2f}, (float[]) arrays.get(4), 0);
    }

    @Test
    public void wireFormatAlignsNumbersAndWidensLongSizes() {
        // A double after its type byte is padded to a multiple of 8 from the message start.
        byte[] encoded = bytes(codec.encodeMessage(1.0));
        assertEquals(16, encoded.length);
        assertEquals(6, encoded[0]);
        assertArrayEquals(new byte[] {0, 0, 0, 0, 0, 0, (byte) 0xf0, 0x3f}, Arrays.copyOfRange(encoded, 8, 16));
        // Sizes from 254 take the marker 254 and two little-endian bytes.
        encoded = bytes(codec.encodeMessage("x".repeat(300)));
        assertArrayEquals(new byte[] {7, (byte) 254, 44, 1}, Arrays.copyOf(encoded, 4));
        assertEquals("x".repeat(300), roundTrip("x".repeat(300)));
    }

    @Test
    public void webViewEnumsUseTheirTagAndCode() {
        byte[] encoded = bytes(codec.encodeMessage(OverScrollMode.NEVER));
        assertEquals((byte) 131, encoded[0]);
        assertEquals(4, encoded[1]);
        assertEquals(2, encoded[2]);
        assertEquals(OverScrollMode.NEVER, roundTrip(OverScrollMode.NEVER));
        // A code that matches no constant reads as null.
        encoded[2] = 9;
        assertNull(codec.decodeMessage(ByteBuffer.wrap(encoded)));
    }

    @Test
    public void corruptOrUnknownInputIsRefused() {
        assertThrows(IllegalArgumentException.class, () -> codec.decodeMessage(ByteBuffer.wrap(new byte[] {0, 0})));
        assertThrows(IllegalArgumentException.class, () -> codec.decodeMessage(ByteBuffer.wrap(new byte[] {99})));
        assertThrows(IllegalArgumentException.class, () -> codec.encodeMessage(new Object()));
    }
}

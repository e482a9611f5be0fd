package unnamed;

/** H.264 codec values. */
public final class CodecUtil {
    /** The start code put before each NAL unit in a byte stream. */
    public static final byte[] nalStartCode = {0, 0, 0, 1};

    /** The RFC 6381 codecs string: "avc1." and the three values as two hex digits each. */
    public static String buildAvcCodecString(int profileIdc, int constraintFlags, int levelIdc) {
        return String.format("avc1.%02X%02X%02X", profileIdc, constraintFlags, levelIdc);
    }
}

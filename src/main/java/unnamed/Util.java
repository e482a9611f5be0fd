package unnamed;

import java.io.Closeable;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;

/** Media helpers (≈ media3 Util). */
public final class Util {

    /** Closes closeable, if any, ignoring an IOException. */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            // Nothing to do; the resource is given up either way.
        }
    }

    /** Returns value * multiplier / divisor, rounded, without overflowing in between. */
    public static long scaleLargeValue(long value, long multiplier, long divisor, RoundingMode roundingMode) {
        return BigDecimal.valueOf(value)
                .multiply(BigDecimal.valueOf(multiplier))
                .divide(BigDecimal.valueOf(divisor), 0, roundingMode)
                .longValue();
    }
}

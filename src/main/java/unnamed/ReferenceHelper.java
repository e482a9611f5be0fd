package unnamed;

import java.util.Collections;
import java.util.List;

/** Numeric and list helpers. */
public final class ReferenceHelper {

    private ReferenceHelper() {
    }

    /** The long as an int, clamped to the int range. */
    public static int toInt(long value) {
        return (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, value));
    }

    /** A list that holds only the element. */
    public static List<Object> listOf(Object element) {
        return Collections.singletonList(element);
    }
}

package unnamed;

import java.util.Arrays;
import java.util.List;

/** Builds argument lists. */
public final class ArgsFactory {

    private ArgsFactory() {
    }

    /** A fixed-size list view of the array. */
    public static List<Object> asList(Object[] array) {
        return Arrays.asList(array);
    }

    /** A fixed-size list of the elements, in order. */
    public static List<Object> listOf(Object... elements) {
        return Arrays.asList(elements);
    }
}

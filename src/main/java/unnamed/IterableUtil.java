/*
 * Wraps an iterator as an Iterable so it can drive a for-each loop, once only.
 */
package unnamed;

import java.util.Iterator;

/** Iteration helpers. */
public final class IterableUtil {

    private IterableUtil() {
    }

    public static <T> KeyIterable<T> toIterable(Iterator<T> iterator) {
        return new KeyIterable<>(iterator);
    }
}

package unnamed;

import kotlin.Function;

/**
 * A function that can also report its size through getSize.
 */
public interface TimedSource extends Function<Object> {
    int getSize();
}

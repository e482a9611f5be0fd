package unnamed;

import java.util.AbstractMap;

/** A map that cannot be changed after it is built. */
public abstract class ImmutableMap extends AbstractMap {
}

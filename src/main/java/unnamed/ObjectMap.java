package unnamed;

import java.util.HashMap;

/** A cache that a parcel codec shares with the codecs it nests. */
public final class ObjectMap extends HashMap<Object, Object> {
}

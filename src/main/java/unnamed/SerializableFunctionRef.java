package unnamed;

import java.io.Serializable;

/**
 * Wraps, for MiscUtils.ensureSerializable, a serializable delegate; it keeps nothing, so it
 * serializes alone.
 */
public final class SerializableFunctionRef implements FunctionRef, Serializable {
    public SerializableFunctionRef(FunctionRef delegate) {
    }
}

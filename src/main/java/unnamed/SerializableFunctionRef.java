package unnamed;

import java.io.Serializable;

/**
 * Supplies its serializable delegate's value, asking the delegate only once, on the first get; it
 * keeps the delegate, so it serializes with it.
 */
public final class SerializableFunctionRef implements FunctionRef, Serializable {
    private final FunctionRef delegate;
    private transient volatile boolean initialized;
    private transient Object value;

    public SerializableFunctionRef(FunctionRef delegate) {
        this.delegate = delegate;
    }

    @Override
    public Object get() {
        if (!initialized) {
            synchronized (this) {
                if (!initialized) {
                    value = delegate.get();
                    initialized = true;
                }
            }
        }
        return value;
    }
}

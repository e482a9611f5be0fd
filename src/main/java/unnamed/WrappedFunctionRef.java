package unnamed;

/**
 * Supplies its delegate's value, asking the delegate only once, on the first get; the delegate is
 * then let go.
 */
public final class WrappedFunctionRef implements FunctionRef {
    private volatile FunctionRef delegate;
    private Object value;

    public WrappedFunctionRef(FunctionRef delegate) {
        this.delegate = delegate;
    }

    @Override
    public Object get() {
        if (delegate != null) {
            synchronized (this) {
                if (delegate != null) {
                    value = delegate.get();
                    delegate = null;
                }
            }
        }
        return value;
    }
}

package unnamed;

/**
 * Wraps, for MiscUtils.ensureSerializable, a delegate that is not serializable; it keeps
 * nothing.
 */
public final class WrappedFunctionRef implements FunctionRef {
    public WrappedFunctionRef(FunctionRef delegate) {
    }
}

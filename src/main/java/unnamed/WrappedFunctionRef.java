package unnamed;

/**
 * Wraps, for MiscUtils.ensureSerializable, a delegate that is not serializable; it keeps
 * nothing (≈ Guava's non-serializable memoizing supplier).
 */
public final class WrappedFunctionRef implements FunctionRef {
    public WrappedFunctionRef(FunctionRef delegate) {
    }
}

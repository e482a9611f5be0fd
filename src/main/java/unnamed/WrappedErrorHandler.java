package unnamed;

/** A completion handler made from a function reference. */
public final class WrappedErrorHandler implements Callback {
    public WrappedErrorHandler(FunctionReference reference) {
    }
}

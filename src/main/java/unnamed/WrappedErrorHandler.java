package unnamed;

/** A completion handler made from a function reference (≈ kotlinx's adapter for handler::invoke). */
public final class WrappedErrorHandler implements Callback {
    public WrappedErrorHandler(FunctionReference reference) {
    }
}

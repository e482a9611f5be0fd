package unnamed;

/** A completion handler that calls a function reference. */
public final class WrappedErrorHandler implements Callback {
    public final FunctionReference reference;

    public WrappedErrorHandler(FunctionReference reference) {
        this.reference = reference;
    }

    @Override
    public void invoke(Throwable cause) {
        reference.invoke(cause);
    }
}

/*
 * Adapts a CompletionTarget to the CompletionNode callback. The cause given to invoke goes
 * straight to the delegate's handleFailure.
 */
package unnamed;

public final class ErrorForwarder extends CompletionNode {
    public final CompletionTarget delegate;

    public ErrorForwarder(CompletionTarget delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void invoke(Throwable cause) {
        delegate.handleFailure(cause);
    }
}

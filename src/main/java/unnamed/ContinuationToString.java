package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

/**
 * A continuation that passes results to its delegate and keeps, in state, a reusable
 * CancellableContinuation for GeneralUtils.claimContinuation to take over.
 * Its toString names the delegate.
 */
public final class ContinuationToString implements Continuation<Object> {
    public static final long stateOffset;

    static {
        try {
            stateOffset = UnsafeHolder.UNSAFE.objectFieldOffset(ContinuationToString.class.getDeclaredField("state"));
        } catch (NoSuchFieldException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public final Continuation<Object> delegate;
    private volatile Object state;

    public ContinuationToString(Continuation<Object> delegate) {
        this.delegate = delegate;
    }

    @Override
    public CoroutineContext getContext() {
        return delegate.getContext();
    }

    @Override
    public void resumeWith(Object result) {
        delegate.resumeWith(result);
    }

    @Override
    public String toString() {
        return "ContinuationToString[" + delegate + "]";
    }
}

package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

/**
 * A continuation that passes one result on to its delegate and can then be re-armed for reuse
 * by GeneralUtils.claimContinuation.
 * result holds ResumedTokens.RESUMED while it waits; flags is the decision word a reuse resets.
 */
public final class CancellableContinuation implements Continuation<Object> {
    public static final long resultOffset;
    public static final long flagsOffset;

    static {
        try {
            resultOffset = UnsafeHolder.UNSAFE.objectFieldOffset(CancellableContinuation.class.getDeclaredField("result"));
            flagsOffset = UnsafeHolder.UNSAFE.objectFieldOffset(CancellableContinuation.class.getDeclaredField("flags"));
        } catch (NoSuchFieldException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public final Continuation<Object> delegate;
    private volatile Object result = ResumedTokens.RESUMED;
    private volatile int flags;
    private volatile boolean detached;

    @SuppressWarnings("unchecked")
    public CancellableContinuation(Continuation delegate, int resumeMode) {
        this.delegate = (Continuation<Object>) delegate;
    }

    @Override
    public CoroutineContext getContext() {
        return delegate.getContext();
    }

    /** Passes value on if this waits for a result; a second result, or any after detach, is dropped. */
    @Override
    public void resumeWith(Object value) {
        if (!detached && UnsafeHolder.UNSAFE.compareAndSwapObject(this, resultOffset, ResumedTokens.RESUMED, value)) {
            delegate.resumeWith(value);
        }
    }

    /** Cuts this continuation off from its delegate for good. */
    public void detach() {
        detached = true;
    }
}

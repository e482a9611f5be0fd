package unnamed;

import kotlin.coroutines.Continuation;

/**
 * A continuation that keeps, in state, a reusable CancellableContinuation for
 * GeneralUtils.claimContinuation to take over.
 */
public abstract class ContinuationToString implements Continuation<Object> {
    public static final long stateOffset;

    static {
        try {
            stateOffset = UnsafeHolder.UNSAFE.objectFieldOffset(ContinuationToString.class.getDeclaredField("state"));
        } catch (NoSuchFieldException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private volatile Object state;
}

/*
 * Adapts suspending blocks to the Kotlin coroutine machinery. createContinuationImpl wraps a
 * caller's continuation in a ContinuationImpl, and the wrapWithContinuationImpl overloads invoke a
 * block with that wrapper as its completion. The createCoroutineUnintercepted overloads build a
 * coroutine continuation from a block and a completion. intercepted routes an
 * InterceptableContinuation through its context's ContinuationInterceptor once and caches the
 * result.
 */
package unnamed;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.ContinuationInterceptor;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function3;

public abstract class CoroutineUtilsKt {
    public static final <R, P, T> Object wrapWithContinuationImpl(final Function3 threeArgFunction, R receiver, P next, final Continuation<? super T> original) {
        createContinuationImpl(original);
        MiscUtils.isFunctionOfArity(3, threeArgFunction);
        MiscUtils.checkFunctionArity(3, threeArgFunction);
        receiver.getClass();
        // the three-argument form cannot be invoked here
        throw new ClassCastException();
    }

    /**
     * The comparison is by identity, so only the EmptyCoroutineContext singleton takes this
     * branch; any other context is handed to ContextContinuation.
     */
    public static final ContinuationImpl createContinuationImpl(final Continuation<?> continuation) {
        final CoroutineContext context = continuation.getContext();
        if (context == EmptyCoroutineContext.INSTANCE) {
            return new InvokeSuspendContinuation(continuation);
        }
        return new ContextContinuation(continuation, context);
    }

    /**
     * Whatever the block's invoke returns passes back to the caller unchanged.
     */
    public static <R, T> Object wrapWithContinuationImpl(final FoldOperation foldOperation, R receiver, final Continuation<? super T> original) {
        final ContinuationImpl completion = createContinuationImpl(original);
        MiscUtils.isFunctionOfArity(2, foldOperation);
        return foldOperation.invoke(receiver, completion);
    }

    public static <R, T> Continuation<Unit> createCoroutineUnintercepted(final FoldOperation foldOperation, R r, final Continuation<? super T> continuation) {
        // A block that is itself a ContinuationImpl builds its own coroutine through create; any
        // other block is wrapped, as ReceiverCoroutine for the empty context and otherwise as
        // CoroutineRunner, which also keeps the context.
        if (foldOperation instanceof ContinuationImpl) {
            return ((ContinuationImpl) foldOperation).create(r, continuation);
        }
        final CoroutineContext context = continuation.getContext();
        if (context == EmptyCoroutineContext.INSTANCE) {
            return (Continuation) new ReceiverCoroutine(foldOperation, r, continuation);
        }
        return (Continuation) new CoroutineRunner(continuation, context, foldOperation, r);
    }

    public static <T> Continuation<T> intercepted(Continuation<? super T> $this$intercepted) {
        InterceptableContinuation continuation;
        // Only an InterceptableContinuation carries a cache; any other continuation falls through
        // and is returned unchanged.
        if ($this$intercepted instanceof InterceptableContinuation) {
            continuation = (InterceptableContinuation) $this$intercepted;
        } else {
            continuation = null;
        }
        if (continuation != null) {
            $this$intercepted = continuation.intercepted;
            if ($this$intercepted == null) {
                // intercept once and cache the result on the continuation
                CoroutineContext context = continuation.context;
                ContinuationInterceptor interceptor = (ContinuationInterceptor) context.get(ContinuationInterceptor.Key);
                Continuation intercepted;
                // With no interceptor in the context the continuation stands for itself, and that
                // is cached too, so the context is looked up once per continuation.
                if (interceptor != null) {
                    intercepted = interceptor.interceptContinuation(continuation);
                } else {
                    intercepted = continuation;
                }
                continuation.intercepted = intercepted;
                return intercepted;
            }
        }
        return (Continuation<T>) $this$intercepted;
    }

    public static final <T> Continuation<Unit> createCoroutineUnintercepted(final SuspendBlock suspendBlock, final Continuation<? super T> continuation) {
        // As in the receiver overload, a ContinuationImpl block builds its own coroutine.
        if (suspendBlock instanceof ContinuationImpl) {
            ContinuationImpl impl = (ContinuationImpl) suspendBlock;
            return impl.create(continuation);
        }
        final CoroutineContext context = continuation.getContext();
        // Same identity test as createContinuationImpl: only the empty-context singleton gets
        // ResumableBlock, while BlockContinuation keeps any other context.
        if (context == EmptyCoroutineContext.INSTANCE) {
            return (Continuation) new ResumableBlock(suspendBlock, continuation);
        }
        return (Continuation) new BlockContinuation(continuation, context, suspendBlock);
    }

    /**
     * Single-block counterpart of the receiver overload: the block gets the wrapped completion and
     * its return value goes straight back.
     */
    public static final <T> Object wrapWithContinuationImpl(final SuspendBlock suspendBlock, final Continuation<? super T> original) {
        final ContinuationImpl completion = createContinuationImpl(original);
        MiscUtils.isFunctionOfArity(1, suspendBlock);
        return suspendBlock.invoke(completion);
    }
}

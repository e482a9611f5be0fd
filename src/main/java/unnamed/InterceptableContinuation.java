package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * A coroutine step with a context, whose continuation intercepted by that context's interceptor
 * CoroutineUtilsKt.intercepted caches in {@link #intercepted}.
 */
public abstract class InterceptableContinuation extends ContinuationImpl {
    public final CoroutineContext context;
    public Continuation intercepted;

    public InterceptableContinuation(Continuation completion, CoroutineContext context) {
        super(completion, context);
        this.context = context;
    }

    /** Runs in the context of its completion. */
    public InterceptableContinuation(Continuation completion) {
        this(completion, completion.getContext());
    }
}

package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

/**
 * One step of adding a coroutine context to another: the context built so far plus one element
 * of the added context, which replaces any element with the same key.
 */
public final class ContextCombiner implements Function2<CoroutineContext, CoroutineContext.Element, CoroutineContext> {
    @Override
    public CoroutineContext invoke(CoroutineContext accumulated, CoroutineContext.Element element) {
        // The stdlib's own plus: the context's override may fold back into this combiner.
        return CoroutineContext.DefaultImpls.plus(accumulated, element);
    }
}

package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

/** Folds over a coroutine context's thread-context elements (StackFrame). */
public final class ThreadContextFolds {
    /** Counts them, from an Integer. */
    public static final Function2<Object, CoroutineContext.Element, Object> COUNT =
            (count, element) -> element instanceof StackFrame ? (Integer) count + 1 : count;
    /** Sets each one's state on the current thread, recording it in a ThreadContextState. */
    public static final Function2<Object, CoroutineContext.Element, Object> UPDATE = (state, element) -> {
        if (element instanceof StackFrame frame) {
            ThreadContextState threadState = (ThreadContextState) state;
            threadState.frames[threadState.count] = frame;
            threadState.replaced[threadState.count++] = frame.updateThreadContext(threadState.context);
        }
        return state;
    };
    /** Finds the first one, from null. */
    public static final Function2<Object, CoroutineContext.Element, Object> RESTORE =
            (found, element) -> found != null ? found : element instanceof StackFrame ? element : null;

    private ThreadContextFolds() {
    }
}

package unnamed;

import kotlin.coroutines.CoroutineContext;

/** The thread-context elements of a coroutine context and the thread states they replaced, collected in fold order. */
public final class ThreadContextState {
    public final CoroutineContext context;
    public final StackFrame[] frames;
    public final Object[] replaced;
    public int count;

    public ThreadContextState(int size, CoroutineContext context) {
        this.context = context;
        this.frames = new StackFrame[size];
        this.replaced = new Object[size];
    }
}

package unnamed;

import kotlin.coroutines.CoroutineContext;

/** A coroutine context element that sets a thread's state while the coroutine runs on it. */
public interface StackFrame extends CoroutineContext.Element {
    /** Sets this element's state on the current thread and returns the state it replaced. */
    Object updateThreadContext(CoroutineContext context);
}

package unnamed;

import kotlin.coroutines.CoroutineContext;

/** A coroutine context element that handles the exceptions its coroutines do not catch. */
public interface ExceptionHandler extends CoroutineContext.Element {
    CoroutineContext.Key<ExceptionHandler> KEY = new CoroutineContext.Key<>() {
    };

    void handleException(Throwable exception);
}

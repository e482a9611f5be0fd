package unnamed;

import kotlin.coroutines.CoroutineContext;

/** Handles a coroutine exception that no handler in its context took. */
public final class CoroutineExceptionHelper {

    private CoroutineExceptionHelper() {
    }

    /** Hands the exception to the current thread's uncaught exception handler. */
    public static void handleUncaught(CoroutineContext context, Throwable exception) {
        Thread thread = Thread.currentThread();
        thread.getUncaughtExceptionHandler().uncaughtException(thread, exception);
    }
}

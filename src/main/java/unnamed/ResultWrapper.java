/*
 * Wraps a MethodResultSink so that only the first of success, error or notImplemented is posted to
 * the main looper; any later call is dropped.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicBoolean;

/** The reply to one "u/ar" call: sent on the main thread, whichever thread answers, and only once. */
public final class ResultWrapper implements AnchorResultCallback {
    private final MethodResultSink sink;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final AtomicBoolean replied = new AtomicBoolean();

    public ResultWrapper(MethodResultSink sink) {
        this.sink = sink;
    }

    @Override
    public void success(Object result) {
        reply(() -> sink.success(result));
    }

    @Override
    public void error(String code, String message, Object details) {
        reply(() -> sink.error(code, message, details));
    }

    public void notImplemented() {
        reply(sink::notImplemented);
    }

    public void post(Runnable task) {
        mainHandler.post(task);
    }

    private void reply(Runnable reply) {
        // compareAndSet lets only one caller, on any thread, flip replied; the reply is always
        // queued, even when the caller is already on the main thread.
        if (replied.compareAndSet(false, true)) {
            post(reply);
        }
    }
}

package unnamed;

import android.os.Handler;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The answer to one camera call, given on the camera's thread: a value, or an error code. It
 * reaches the Dart side on the main thread, once.
 */
public final class CameraEventSink {
    public final Handler mainHandler;
    public final MethodResultSink result;
    private final AtomicBoolean completed = new AtomicBoolean();

    public CameraEventSink(Handler mainHandler, MethodResultSink result) {
        this.mainHandler = mainHandler;
        this.result = result;
    }

    /** A null error code answers with the value. */
    public void complete(Object value, String errorCode) {
        // A camera that disconnects or fails after it opened completes its open call again; the
        // first answer stands.
        if (completed.getAndSet(true)) {
            return;
        }
        mainHandler.post(() -> {
            if (errorCode == null) {
                result.success(value);
            } else {
                result.error(errorCode, null, null);
            }
        });
    }
}

package unnamed;

import android.os.Handler;
import android.os.Looper;

/** A legacy media controller's callback: the session's events reach it as messages on the main thread; 13 says that the session is ready. */
public abstract class ControllerCallback {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public final void postMessage(int what, Object data) {
        handler.post(() -> onMessage(what, data));
    }

    public abstract void onMessage(int what, Object data);
}

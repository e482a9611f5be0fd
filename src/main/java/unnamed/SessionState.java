package unnamed;

import android.os.Handler;
import android.os.Looper;

/** A media session's queue, changed only on the session's application thread. */
public final class SessionState {
    public final Handler handler;
    public final ItemQueue delegate;

    public SessionState(Handler handler, ItemQueue delegate) {
        this.handler = handler;
        this.delegate = delegate;
    }

    /** Throws IllegalStateException off the application thread. */
    public void verifyThread() {
        Assertions.checkState(Looper.myLooper() == handler.getLooper());
    }

    /** Tells the caller that asked for a change that the change is done. */
    public void complete(FlushCallback callback) {
        callback.onComplete();
    }
}

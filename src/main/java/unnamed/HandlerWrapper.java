package unnamed;

import android.os.Handler;

/** A handler whose messages come as {@link HandlerMessage}s. */
public final class HandlerWrapper {
    public final Handler handler;

    public HandlerWrapper(Handler handler) {
        this.handler = handler;
    }

    /** Drops every message and task still waiting on the handler. */
    public void clearMessages() {
        handler.removeCallbacksAndMessages(null);
    }

    public boolean post(Runnable runnable) {
        return handler.post(runnable);
    }

    public HandlerMessage obtainMessage(int what, int arg1, int arg2) {
        return new HandlerMessage(handler.obtainMessage(what, arg1, arg2));
    }

    public HandlerMessage obtainObjectMessage(int what, Object obj) {
        return new HandlerMessage(handler.obtainMessage(what, obj));
    }
}

package unnamed;

import android.os.Handler;

/** A listener with the handler that its events are delivered on. */
public final class ListenerRecord {
    public final Handler handler;
    public final LoadEventListener listener;

    public ListenerRecord(Handler handler, LoadEventListener listener) {
        this.handler = handler;
        this.listener = listener;
    }
}

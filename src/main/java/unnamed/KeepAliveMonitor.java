package unnamed;

import android.os.Handler;

import java.util.Collections;

/** Keeps an RTSP session alive with an OPTIONS request every interval, on the thread that made it. */
public final class KeepAliveMonitor implements Runnable {
    public final RtspSession session;
    public final long intervalMs;
    public final Handler handler = new Handler(Util.currentLooper());
    public boolean started;

    public KeepAliveMonitor(RtspSession session, long intervalMs) {
        this.session = session;
        this.intervalMs = intervalMs;
    }

    @Override
    public void run() {
        ListenerDispatcher sender = session.sender;
        sender.send(sender.buildRequest(4, session.sessionId, Collections.emptyMap(), session.uri));
        handler.postDelayed(this, intervalMs);
    }
}

package unnamed;

import android.os.Handler;

/**
 * A media session as its controllers' requests reach it: the player wrapper that tasks run on,
 * and whether the session is closed. The session itself answers the requests.
 */
public abstract class ControllerSession {
    public Object target;
    /** The handler of the session's application thread, where player tasks run. */
    public Handler handler;
    /** The controller whose request the running task serves; null between requests. */
    public MediaRequest currentController;
    private volatile boolean closed;

    public boolean isClosed() {
        return closed;
    }

    public void close() {
        closed = true;
    }

    /** The answer to a controller's request made with these options. */
    public abstract Object compute(MediaRequest controller, ConnectionOptions options);

    /** Starts a controller's request; the future completes with its result. */
    public abstract ListenableTaskFuture createRequest(MediaRequest controller);

    /** Ends a controller's connection; notify: whether the controller is told. */
    public abstract void disconnect(MediaRequest controller, boolean notify);
}

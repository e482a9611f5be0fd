package unnamed;

/** Runs a player task with the media items and start position on the session's player, unless the session is closed. */
public final class StartPositionTask implements Runnable {
    private final ControllerSession session;
    private final StartPositionListener listener;
    private final Response items;

    public StartPositionTask(ControllerSession session, StartPositionListener listener, Response items) {
        this.session = session;
        this.listener = listener;
        this.items = items;
    }

    @Override
    public void run() {
        if (!session.isClosed()) {
            listener.onComplete(session.target, items);
        }
    }
}

package unnamed;

/** Runs a task of a session with the controller of the current request set. */
public final class SourceTask implements Runnable {
    private final ControllerSession session;
    private final MediaRequest controller;
    private final Runnable task;

    public SourceTask(ControllerSession session, MediaRequest controller, Runnable task) {
        this.session = session;
        this.controller = controller;
        this.task = task;
    }

    @Override
    public void run() {
        session.currentController = controller;
        task.run();
        session.currentController = null;
    }
}

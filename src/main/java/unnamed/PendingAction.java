package unnamed;

/** An action that waits to be executed. */
public final class PendingAction {
    public final Runnable action;

    public PendingAction(Runnable action) {
        this.action = action;
    }

    public void execute() {
        action.run();
    }
}

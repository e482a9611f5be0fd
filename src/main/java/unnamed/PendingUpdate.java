package unnamed;

/** An update that waits to be applied. */
public final class PendingUpdate {
    public final Runnable update;

    public PendingUpdate(Runnable update) {
        this.update = update;
    }

    public void apply() {
        update.run();
    }
}

package unnamed;

/** An update that waits to be applied. */
public final class PendingUpdate {
    public Runnable update;

    public void apply() {
        update.run();
    }
}

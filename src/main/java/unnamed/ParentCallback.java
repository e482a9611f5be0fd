package unnamed;

/** The link of a child job to the parent job it was started under. */
public final class ParentCallback implements ParentHandle {
    private final BaseFuture parent;

    public ParentCallback(BaseFuture parent) {
        this.parent = parent;
    }

    public BaseFuture getFuture() {
        return parent;
    }
}

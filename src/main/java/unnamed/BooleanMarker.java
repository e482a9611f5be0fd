package unnamed;

/** The state marker of a job that has no handlers yet, active or not. */
public final class BooleanMarker {
    public final boolean isActive;

    public BooleanMarker(boolean isActive) {
        this.isActive = isActive;
    }
}

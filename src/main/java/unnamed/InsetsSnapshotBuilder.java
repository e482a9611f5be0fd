package unnamed;

/** Builds an insets snapshot with no insets: below API 29 the platform has no insets builder. */
public class InsetsSnapshotBuilder {
    public InsetsSnapshot build() {
        return new InsetsSnapshot(null);
    }
}

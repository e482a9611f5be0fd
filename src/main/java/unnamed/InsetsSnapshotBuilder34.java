package unnamed;

/** The insets snapshot builder of API 34, as that of API 31. */
public class InsetsSnapshotBuilder34 extends InsetsSnapshotBuilder31 {
}

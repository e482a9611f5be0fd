package unnamed;

/** The insets snapshot builder of API 31, as that of API 30. */
public class InsetsSnapshotBuilder31 extends InsetsSnapshotBuilder30 {
}

package unnamed;

/** The insets snapshot builder of API 30, as that of API 29. */
public class InsetsSnapshotBuilder30 extends InsetsSnapshotBuilder29 {
}

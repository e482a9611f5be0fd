package unnamed;

import android.view.WindowInsets;

/** Builds an insets snapshot of empty insets with the platform's builder (API 29). */
public class InsetsSnapshotBuilder29 extends InsetsSnapshotBuilder {
    @Override
    public InsetsSnapshot build() {
        return new InsetsSnapshot(new WindowInsets.Builder().build());
    }
}

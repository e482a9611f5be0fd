package unnamed;

import android.view.WindowInsets;

/** A window's insets at one moment; null where the platform cannot build them. */
public final class InsetsSnapshot {
    public final WindowInsets insets;

    public InsetsSnapshot(WindowInsets insets) {
        this.insets = insets;
    }
}

package unnamed;

import android.view.View;

/** A Flutter view's listener on its accessibility bridge: the view whose drawing follows the accessibility state. */
public final class AccessibilityChangeCallback {
    public final View target;

    public AccessibilityChangeCallback(View target) {
        this.target = target;
    }
}

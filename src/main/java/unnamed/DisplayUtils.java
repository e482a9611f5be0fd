package unnamed;

import android.app.Activity;
import android.graphics.Rect;

/** An activity's window metrics from API 30 on: its bounds and its insets. */
public final class DisplayUtils {
    public static final DisplayUtils instance = new DisplayUtils();

    public static Rect getWindowBounds(Activity activity) {
        return activity.getWindowManager().getCurrentWindowMetrics().getBounds();
    }

    public InsetsSnapshot getWindowHost(Activity activity) {
        return new InsetsSnapshot(activity.getWindowManager().getCurrentWindowMetrics().getWindowInsets());
    }
}

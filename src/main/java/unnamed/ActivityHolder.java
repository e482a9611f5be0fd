package unnamed;

import android.app.Activity;

/** The activity that a plugin is attached to, for the calls that need one. */
public class ActivityHolder {
    public final Activity activity;

    public ActivityHolder(Activity activity) {
        this.activity = activity;
    }
}

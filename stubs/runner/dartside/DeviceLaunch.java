/*
 * Stand-in for the system's record of the app that launched an activity, for the runner and the
 * tests: Robolectric does not keep it. As on Android 14 and later, an activity sees the uid of the
 * app that launched it when that app is its own, and Process.INVALID_UID for another app that does
 * not share its identity.
 */
package dartside;

import android.app.Activity;
import android.os.Process;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(Activity.class)
public class DeviceLaunch extends ShadowActivity {
    /** The uid that the next activities see as their launcher's. */
    public static int launchedFromUid = Process.INVALID_UID;

    @Implementation
    protected int getLaunchedFromUid() {
        return launchedFromUid;
    }
}

package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CallerVerifierTest.LaunchRecord.class)
public class CallerVerifierTest {
    /** The system's record of the app that launched an activity, which Robolectric does not keep. */
    @Implements(Activity.class)
    public static class LaunchRecord extends ShadowActivity {
        static int launchedFromUid;

        @Implementation
        protected int getLaunchedFromUid() {
            return launchedFromUid;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    private HostActivity launchedBy(int uid) {
        LaunchRecord.launchedFromUid = uid;
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).putExtra("route", "/settings");
        return Robolectric.buildActivity(HostActivity.class, launch).setup().get();
    }

    @Test
    public void trustsTheAppsOwnLaunchAndNotAnotherApps() {
        assertEquals("/settings", CallerVerifier.getTrustedStringExtra(launchedBy(Process.myUid()), "route"));
        assertNull(CallerVerifier.getTrustedStringExtra(launchedBy(Process.myUid() + 1), "route"));
    }

    @Test
    public void anActivityThatIsNotExportedTrustsEveryLaunch() throws PackageManager.NameNotFoundException {
        PackageManager packageManager = app.getPackageManager();
        ActivityInfo info = packageManager.getActivityInfo(new ComponentName(app, HostActivity.class), 0);
        info.exported = false;
        shadowOf(packageManager).addOrUpdateActivity(info);
        assertTrue(CallerVerifier.isTrustedCaller(launchedBy(Process.myUid() + 1)));
    }
}

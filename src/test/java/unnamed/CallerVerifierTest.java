/*
 * Checks that the host activity hands its launch route to Dart only when the app itself started
 * it, and that a non-exported activity trusts any launcher. Each launch sets the uid that the
 * DeviceLaunch shadow reports as the launcher, then builds the activity with an intent carrying
 * "/settings". It records what the engine sends to Dart in toDart, which both launches of a test
 * share.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import dartside.DartSide;
import dartside.DeviceLaunch;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceLaunch.class)
public class CallerVerifierTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> toDart = new ArrayList<>();

    /**
     * Builds, creates and starts a HostActivity as if the given uid had launched it, and returns
     * it.
     */
    private HostActivity launchedBy(int uid) {
        DeviceLaunch.launchedFromUid = uid;
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).putExtra("route", "/settings");
        ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class, launch).create();
        // Recording starts after create and before start, so the initial-route message sent during
        // start is captured.
        new DartSide(controller.get().getFlutterEngine().getDartExecutor()).out = toDart::add;
        return controller.start().get();
    }

    @Test
    public void dartStartsOnTheRouteOfTheAppsOwnLaunchAndNotAnotherApps() {
        launchedBy(Process.myUid());
        assertEquals(List.of("message flutter/navigation {\"method\":\"setInitialRoute\",\"args\":\"\\/settings\"}"), toDart);
        // The second launch comes from an invalid uid and sends nothing, so toDart still holds
        // only the first launch's message.
        launchedBy(Process.INVALID_UID);
        assertEquals(1, toDart.size());
    }

    @Test
    public void anActivityThatIsNotExportedTrustsEveryLaunch() throws PackageManager.NameNotFoundException {
        PackageManager packageManager = app.getPackageManager();
        ActivityInfo info = packageManager.getActivityInfo(new ComponentName(app, HostActivity.class), 0);
        // Registering the changed info with the shadow package manager makes the activity
        // non-exported, so even an invalid launcher uid is trusted.
        info.exported = false;
        shadowOf(packageManager).addOrUpdateActivity(info);
        assertTrue(CallerVerifier.isTrustedCaller(launchedBy(Process.INVALID_UID)));
    }
}

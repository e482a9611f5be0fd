package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.ar.core.Anchor;
import com.google.ar.core.ArCoreApk;
import com.google.ar.core.Earth;
import com.google.ar.core.Pose;
import com.google.ar.core.Session;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import dartside.DartSide;

/** Starts the app on a device where ARCore is installed and answers every request, and talks to "u/ar" as Dart does. */
@RunWith(RobolectricTestRunner.class)
public abstract class ArTestBase {
    protected final Application app = RuntimeEnvironment.getApplication();
    protected ActivityController<HostActivity> controller;
    protected HostActivity activity;
    protected DartSide dart;

    @Before
    public void startApp() {
        ArCoreApk.availability = ArCoreApk.Availability.SUPPORTED_INSTALLED;
        ArCoreApk.afterInstall = ArCoreApk.Availability.SUPPORTED_INSTALLED;
        Session.supportedModes.clear();
        Session.cameraPose = Pose.IDENTITY;
        Session.cloudAnchorState = Anchor.CloudAnchorState.SUCCESS;
        Earth.terrainAnchorState = Anchor.TerrainAnchorState.SUCCESS;
        Earth.rooftopAnchorState = Anchor.RooftopAnchorState.SUCCESS;
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        controller = Robolectric.buildActivity(HostActivity.class, launch).setup();
        activity = controller.get();
        // From now on vsyncs come as time passes, as on a device, so the frame loop leaves the main looper idle.
        ShadowChoreographer.setPaused(true);
        dart = new DartSide(activity.getFlutterEngine().getDartExecutor());
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    /** A call on "u/ar"; it returns once answered, or after 1 s. */
    DartSide.Reply call(String method, Object... keysAndValues) {
        DartSide.Reply reply = dart.call("u/ar", method, map(keysAndValues));
        for (int i = 0; i < 100 && !reply.done; i++) {
            settle();
            if (!reply.done) sleep();
        }
        return reply;
    }

    /** Runs what the main thread and each session's GL thread have to do now. */
    void settle() {
        shadowOf(Looper.getMainLooper()).idle();
        for (GlRenderer session : activity.arPlugin.sessions.values()) {
            if (!session.released) shadowOf(session.handler.getLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** A session that may use the camera, created with the config given as keys and values. */
    GlRenderer create(Object... config) {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Map<?, ?> created = (Map<?, ?>) call("create", "config", map(config)).result;
        return activity.arPlugin.sessions.get((Integer) created.get("sessionId"));
    }

    /** Lets vsyncs pass; the GL thread draws each frame before the next vsync. */
    void frames(int count) {
        for (int i = 0; i < count; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
            settle();
        }
    }
}

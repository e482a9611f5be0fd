/*
 * Gives camera tests a running app, a Dart-side channel client and a list of the camera events it
 * received. Before each test, camera "0" is registered and the activity is set up, and then the
 * event listener is attached. The helper methods send a call and run the camera thread and then
 * the main thread, so a test can read the finished reply straight away.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import dartside.DartSide;
import dartside.DeviceCamera;

/** Starts the app on a device with a back camera (see DeviceCamera), and talks to "u/camera" as Dart does. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceCamera.class)
public abstract class CameraTestBase {
    protected final Application app = RuntimeEnvironment.getApplication();
    protected final CameraManager manager = app.getSystemService(CameraManager.class);
    protected HostActivity activity;
    protected DartSide dart;
    protected List<Object> events;

    @Before
    public void startApp() {
        // The camera must be registered before the activity is set up, so the app can see it.
        shadowOf(manager).addCamera("0", DeviceCamera.characteristics(CameraCharacteristics.LENS_FACING_BACK, 4.4f));
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        activity = Robolectric.buildActivity(HostActivity.class, launch).setup().get();
        dart = new DartSide(activity.getFlutterEngine().getDartExecutor());
        // Listening begins before any call, so events from a test's first open are collected.
        events = dart.listen("u/camera/events");
    }

    /** A call on "u/camera"; the camera's thread and then the main thread run what it started. */
    DartSide.Reply call(String method, Object... keysAndValues) {
        Map<String, Object> args = new HashMap<>();
        // Arguments come in key/value pairs; an odd count reads past the end of the array and
        // throws.
        for (int i = 0; i < keysAndValues.length; i += 2) args.put((String) keysAndValues[i], keysAndValues[i + 1]);
        DartSide.Reply reply = dart.call("u/camera", method, args);
        idle();
        return reply;
    }

    void idle() {
        // Runs the camera thread first, so the work it posts to the main thread runs in the same
        // idle.
        shadowOf(activity.cameraController.backgroundHandler.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    void open() {
        // A successful open answers with a null result, which the reply renders as "null".
        assertEquals("null", call("open", "id", "0", "width", 640, "height", 480).toString());
    }
}

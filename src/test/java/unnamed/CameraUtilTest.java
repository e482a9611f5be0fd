/*
 * Checks CameraUtil's static helpers: the camera descriptions sent to Dart, how lens and facing
 * are classified, the window layout flags, how a frame-rate failure is handled, and adaptive
 * icons. The list test uses the back camera registered by CameraTestBase. The lens test adds
 * further cameras to the same shadow camera manager.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Icon;
import android.hardware.camera2.CameraCharacteristics;
import android.net.Uri;
import android.view.Surface;
import android.view.View;
import android.view.Window;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import dartside.DeviceCamera;

public class CameraUtilTest extends CameraTestBase {

    @Test
    public void listDescribesEachCamera() {
        // The registered 4.4f focal length becomes 4.400000095367432 when the float is widened to
        // a double; the remaining values come from DeviceCamera.characteristics.
        assertEquals(List.of(Map.ofEntries(Map.entry("id", "0"), Map.entry("name", "Camera 0"), Map.entry("facing", "back"),
                Map.entry("lens", "wide"), Map.entry("sensorOrientation", 90), Map.entry("hasFlash", true),
                Map.entry("isLogical", false), Map.entry("physicalDeviceIds", List.of()), Map.entry("focalLengths", List.of(4.400000095367432)),
                Map.entry("minFocusDistance", 10.0), Map.entry("formats", List.of(Map.of("size", Map.of("width", 640, "height", 480),
                        "minFps", 0.0, "maxFps", 30.0))), Map.entry("minZoom", 1.0), Map.entry("maxZoom", 8.0), Map.entry("neutralZoom", 1.0))),
                call("list").result);
    }

    @Test
    public void lensAndFacingFollowTheFirstFocalLengthAndTheLensFacing() {
        // In these cases a single focal length gives "wide", a first value smaller than the rest
        // gives "ultraWide", a larger one "telephoto", a middle one "wide", and none gives
        // "unknown".
        String[][] cases = {{"wide", "front"}, {"ultraWide", "front"}, {"telephoto", "external"}, {"wide", "external"}, {"unknown", "front"}};
        float[][] focalLengths = {{6f}, {2.2f, 4.5f, 6f}, {6f, 2.2f}, {4.5f, 2.2f, 6f}, {}};
        for (int i = 0; i < cases.length; i++) {
            int facing = cases[i][1].equals("front") ? CameraCharacteristics.LENS_FACING_FRONT : CameraCharacteristics.LENS_FACING_EXTERNAL;
            // Each case registers a new id, "c0" to "c4", so the cameras do not replace one
            // another.
            shadowOf(manager).addCamera("c" + i, DeviceCamera.characteristics(facing, focalLengths[i]));
            Map<?, ?> info = CameraUtil.getCameraInfo(manager, "c" + i);
            assertEquals(List.of(cases[i][0], cases[i][1]), List.of(info.get("lens"), info.get("facing")));
        }
    }

    @Test
    public void windowHelpersSetTheDecorInsetsAndTheStableLayoutFlag() {
        Window window = activity.getWindow();
        CameraUtil.setDecorFits(window, false);
        assertFalse(window.decorFitsSystemWindows());
        // The flag is inverted: passing false sets LAYOUT_STABLE, and passing true clears it.
        CameraUtil.setLayoutStable(window, false);
        assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_STABLE, window.getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        CameraUtil.setLayoutStable(window, true);
        assertEquals(0, window.getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // After setLayoutStable(window, true), the decor fits the system windows again, even
        // though setDecorFits last set it to false.
        assertTrue(window.decorFitsSystemWindows());
    }

    @Test
    public void frameRateOnAReleasedSurfaceIsOnlyLogged() {
        Surface surface = new Surface();
        // A released surface makes setFrameRate fail, and the helper logs that failure instead of
        // throwing.
        surface.release();
        CameraUtil.setFrameRate(surface, 30f);
        assertEquals("Failed to call Surface.setFrameRate", ShadowLog.getLogsForTag("VideoFrameReleaseHelper").get(0).msg);
    }

    @Test
    public void adaptiveIconShowsTheBitmapAtTheUri() {
        Uri uri = Uri.parse("content://com.zallatia.u/icon.png");
        Icon icon = CameraUtil.createAdaptiveIcon(uri);
        // The icon keeps the URI it was given and is of the adaptive-bitmap URI type.
        assertEquals(List.of(Icon.TYPE_URI_ADAPTIVE_BITMAP, uri), List.of(icon.getType(), icon.getUri()));
    }
}

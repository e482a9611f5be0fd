/*
 * Covers how the camera's state callbacks answer Dart's "open" call and turn disconnects and
 * errors into events on "u/camera/events". openPaused holds the camera thread's looper, so the
 * open's callbacks wait until a test releases it. This lets a test close the camera first, or call
 * the callbacks itself. Results posted to the main thread then show up once the loopers idle.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.camera2.CameraDevice;
import android.os.Looper;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowCameraManager;
import org.robolectric.util.ReflectionHelpers;

import dartside.DartSide;

public class CameraDeviceStateCallbackTest extends CameraTestBase {

    /** An open whose callbacks wait until the test lets the camera's thread run. */
    private DartSide.Reply openPaused() {
        // Pausing the background looper queues the camera callbacks; the returned reply stays
        // unanswered until the looper is unpaused and idled.
        shadowOf(activity.cameraController.backgroundHandler.getLooper()).pause();
        return dart.call("u/camera", "open", Map.of("id", "0", "width", 640, "height", 480));
    }

    @Test
    public void openAnswersOnceConfiguredAndADisconnectGoesOutAsAnEvent() {
        open();
        assertNotNull(activity.cameraController.captureSession);
        // The disconnect is delivered on the camera thread, so idle() must run before the event
        // and the cleared device can be seen.
        shadowOf(manager).triggerDisconnect();
        idle();
        assertEquals(List.of(Map.of("event", "disconnected")), events);
        assertNull(activity.cameraController.cameraDevice);
    }

    @Test
    public void aCameraThatOpensAfterCloseIsLetGo() {
        DartSide.Reply reply = openPaused();
        // The close arrives while the open's callbacks are still held, so the camera that opens
        // afterwards is released and the open is answered with "disposed".
        call("close");
        shadowOf(activity.cameraController.backgroundHandler.getLooper()).unPause();
        idle();
        assertEquals("error disposed null null", reply.toString());
        assertNull(activity.cameraController.cameraDevice);
    }

    @Test
    public void errorsAnswerTheOpenOnceAndGoOutAsEvents() {
        DartSide.Reply reply = openPaused();
        // The shadow camera manager keeps the last state callback and device in static fields,
        // which lets the test call onError itself.
        CameraDevice.StateCallback callback = ReflectionHelpers.getStaticField(ShadowCameraManager.class, "lastCallback");
        CameraDevice device = ReflectionHelpers.getStaticField(ShadowCameraManager.class, "lastDevice");
        // Error code 1 (in use) maps to "inUse" and answers the pending open; code 4 (device
        // error) maps to "unknown".
        callback.onError(device, CameraDevice.StateCallback.ERROR_CAMERA_IN_USE);
        callback.onError(device, CameraDevice.StateCallback.ERROR_CAMERA_DEVICE);
        // The callbacks ran directly on the test thread, so only the main looper needs to run to
        // deliver the reply and events.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("error inUse null null", reply.toString());
        // Both errors are sent as events, but only the first one answers the open.
        assertEquals(List.of(Map.of("event", "error", "code", "inUse", "message", "Camera error 1"),
                Map.of("event", "error", "code", "unknown", "message", "Camera error 4")), events);
    }
}

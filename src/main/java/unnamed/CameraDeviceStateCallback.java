/*
 * Handles a camera device's lifecycle callbacks for a CameraController and keeps the controller's
 * cameraDevice field in step. Each outcome is reported twice: as an event map through
 * controller.sendEvent and as a completion of the CameraEventSink. Disconnect and error close the
 * device, clear the field and complete with a short code. Opening either stores the device and
 * hands off to session configuration, or closes the device at once if the controller was already
 * disposed.
 */
package unnamed;

import android.hardware.camera2.CameraDevice;

import java.util.Collections;
import java.util.Map;

public final class CameraDeviceStateCallback extends CameraDevice.StateCallback {

    public final CameraController controller;
    public final CameraEventSink eventListener;

    public CameraDeviceStateCallback(CameraController controller, CameraEventSink eventListener) {
        this.controller = controller;
        this.eventListener = eventListener;
    }

    @Override
    public final void onDisconnected(CameraDevice camera) {
        camera.getClass();
        // Close failures are reported rather than thrown, so the field is still cleared and
        // listeners are still notified.
        try { camera.close(); } catch (Throwable t) { ErrorReporter.report(t); }
        controller.cameraDevice = null;

        Map map = Collections.singletonMap("event", "disconnected");
        map.getClass();
        controller.sendEvent(map);
        eventListener.complete(null, "disconnected");
    }

    @Override
    public final void onError(CameraDevice camera, int error) {
        camera.getClass();
        try { camera.close(); } catch (Throwable t) { ErrorReporter.report(t); }
        controller.cameraDevice = null;

        String code = "unknown";
        // Both in-use errors share the "inUse" code; every other error code becomes "unknown".
        if (error == CameraDevice.StateCallback.ERROR_CAMERA_IN_USE
                || error == CameraDevice.StateCallback.ERROR_MAX_CAMERAS_IN_USE) {
            code = "inUse";
        }

        Map event = MapFactory.of(
                new KeyValuePair("event", "error"),
                new KeyValuePair("code", code),
                new KeyValuePair("message", ErrorReporter.describeIndex(error, "Camera error "))
        );
        controller.sendEvent(event);
        eventListener.complete(null, code);
    }

    @Override
    public final void onOpened(CameraDevice camera) {
        camera.getClass();
        boolean disposed = controller.disposed;
        CameraEventSink events = eventListener;
        if (disposed) {
            // The controller was released while the camera was opening.
            try { camera.close(); } catch (Throwable t) { ErrorReporter.report(t); }
            events.complete(null, "disposed");
            return;
        }

        controller.cameraDevice = camera;

        CameraController c = controller;

        // Completion is not signalled here; the sink, this callback and the controller are passed
        // on to the session callback instead.
        c.configureSession(new PromptResultCallback(events, this, c));
    }
}

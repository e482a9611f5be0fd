/*
 * Replaces still capture on the camera session with one that always fails. It then checks that
 * takePicture answers with the capture error and that a later frame on the image reader reaches
 * Dart as no event.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.impl.CameraCaptureSessionImpl;
import android.os.Handler;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl;

import dartside.DartSide;
import dartside.DeviceCamera;

@Config(shadows = ImageCaptureCallbackTest.FailingCaptures.class)
public class ImageCaptureCallbackTest extends CameraTestBase {

    /** A camera whose still captures fail. */
    @Implements(value = CameraCaptureSessionImpl.class, isInAndroidSdk = false)
    public static class FailingCaptures extends ShadowCameraCaptureSessionImpl {
        @Implementation
        @Override
        protected int capture(CaptureRequest request, CameraCaptureSession.CaptureCallback callback, Handler handler) {
            // The failure is posted to the caller's handler rather than called inline, so it
            // arrives on the looper the way a real capture callback would.
            handler.post(() -> callback.onCaptureFailed(null, request, null));
            return 1;
        }
    }

    @Test
    public void aFailedCaptureAnswersCaptureAndLetsNoFrameIn() {
        open();
        DartSide.Reply reply = call("takePicture");
        assertEquals("error capture null null", reply.toString());
        DeviceCamera.show(activity.cameraController.imageReader, new byte[]{1});
        idle();
        assertEquals(0, events.size());
    }
}

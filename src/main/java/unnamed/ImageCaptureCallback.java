/*
 * Handles a failed camera capture. It detaches the image reader's listener, then completes the
 * event sink for "capture" with a null value.
 */
package unnamed;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.media.ImageReader;

import kotlin.ResultKt;

public final class ImageCaptureCallback extends CameraCaptureSession.CaptureCallback {

    public final CameraEventSink eventSink;
    public final ImageReader imageReader;
    public final CameraController controller;

    public ImageCaptureCallback(CameraEventSink eventSink, ImageReader imageReader, CameraController controller) {
        super();
        this.eventSink = eventSink;
        this.imageReader = imageReader;
        this.controller = controller;
    }

    @Override
    public final void onCaptureFailed(CameraCaptureSession session, CaptureRequest request, CaptureFailure failure) {
        ImageReader imageReader = this.imageReader;
        CameraController controller = this.controller;
        try {
            // Listener removal uses the controller's background handler. Any error here is wrapped
            // in a failure value and dropped, so the sink is still completed.
            imageReader.setOnImageAvailableListener(null, controller.backgroundHandler);
        }
        catch(Throwable error) {
            ResultKt.createFailure(error);
        }
        this.eventSink.complete(null, "capture");
    }
}

package unnamed;

import android.hardware.camera2.CameraCaptureSession;
import android.webkit.JsPromptResult;

/**
 * Completes onJsPrompt: the text that the Dart side returns confirms the prompt, and no text
 * cancels it. A failed call is logged. For the camera, it answers the open call once the capture
 * session is configured.
 */
public final class PromptResultCallback extends CameraCaptureSession.StateCallback implements SuspendBlock {
    public final PigeonWebChromeClient client;
    public final JsPromptResult result;
    public CameraEventSink events;
    public CameraDeviceStateCallback deviceCallback;
    public CameraController controller;

    public PromptResultCallback(int mode, PigeonWebChromeClient client, JsPromptResult result) {
        this.client = client;
        this.result = result;
    }

    public PromptResultCallback(CameraEventSink events, CameraDeviceStateCallback deviceCallback, CameraController controller) {
        this(0, null, null);
        this.events = events;
        this.deviceCallback = deviceCallback;
        this.controller = controller;
    }

    @Override
    public void onConfigured(CameraCaptureSession session) {
        controller.captureSession = session;
        events.complete(null, null);
    }

    @Override
    public void onConfigureFailed(CameraCaptureSession session) {
        events.complete(null, "sessionFailed");
    }

    @Override
    public Object onResult(Object input) {
        TaskResult reply = (TaskResult) input;
        if (reply.isFailure) {
            ProxyApiRegistrar.reportError(reply.error);
        } else if (reply.value != null) {
            result.confirm((String) reply.value);
        } else {
            result.cancel();
        }
        return null;
    }
}

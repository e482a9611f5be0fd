package unnamed;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The camera plugin on "u/camera", with the "u/camera/events" event channel: it lists the
 * cameras, opens one into a capture session on one JPEG image reader, takes still pictures and
 * streams the reader's frames.
 */
public final class CameraController implements MethodCallHandler, EventStreamHandler {
    public final CameraManager manager;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The camera's callbacks, pictures and frames run on this handler's thread. */
    public final Handler backgroundHandler;
    public EventStreamSink events;
    public volatile CameraDevice cameraDevice;
    public volatile CameraCaptureSession captureSession;
    public ImageReader imageReader;
    /** Set by close, so that a camera that opens afterwards is let go at once. */
    public volatile boolean disposed;
    /** True while the image stream runs. */
    public volatile boolean active;
    public int sensorOrientation;

    public CameraController(Context context, BinaryMessenger messenger) {
        manager = context.getSystemService(CameraManager.class);
        HandlerThread thread = new HandlerThread("camera");
        thread.start();
        backgroundHandler = new Handler(thread.getLooper());
        new MethodChannelWrapper(messenger, "u/camera").setMethodCallHandler(this);
        new ApiMessageChannel(messenger, "u/camera/events").setStreamHandler(this);
    }

    @Override
    public void onMethodCall(MethodCallData call, MethodResultSink result) {
        try {
            switch (call.method) {
                case "list":
                    List<Map> cameras = new ArrayList<>();
                    for (String id : manager.getCameraIdList()) {
                        cameras.add(CameraUtil.getCameraInfo(manager, id));
                    }
                    result.success(cameras);
                    break;
                case "open":
                    // The size is one of the formats that "list" gives.
                    String id = (String) call.argument("id");
                    sensorOrientation = (Integer) CameraUtil.getCameraInfo(manager, id).get("sensorOrientation");
                    imageReader = ImageReader.newInstance((Integer) call.argument("width"), (Integer) call.argument("height"), ImageFormat.JPEG, 2);
                    disposed = false;
                    manager.openCamera(id, new CameraDeviceStateCallback(this, new CameraEventSink(mainHandler, result)), backgroundHandler);
                    break;
                case "takePicture":
                    CameraEventSink sink = new CameraEventSink(mainHandler, result);
                    imageReader.setOnImageAvailableListener(new ImageAvailableListener(this, ImageFormat.JPEG, sink), backgroundHandler);
                    captureSession.capture(request(CameraDevice.TEMPLATE_STILL_CAPTURE), new ImageCaptureCallback(sink, imageReader, this), backgroundHandler);
                    break;
                case "startStream":
                    active = true;
                    imageReader.setOnImageAvailableListener(new ImageReaderListener(this, 0), backgroundHandler);
                    captureSession.setRepeatingRequest(request(CameraDevice.TEMPLATE_PREVIEW), null, backgroundHandler);
                    result.success(null);
                    break;
                case "stopStream":
                    active = false;
                    captureSession.stopRepeating();
                    imageReader.setOnImageAvailableListener(null, backgroundHandler);
                    result.success(null);
                    break;
                case "close":
                    close();
                    result.success(null);
                    break;
                default:
                    result.notImplemented();
            }
        } catch (Exception e) {
            result.error("unknown", e.getMessage(), null);
        }
    }

    private CaptureRequest request(int template) throws CameraAccessException {
        CaptureRequest.Builder builder = cameraDevice.createCaptureRequest(template);
        builder.addTarget(imageReader.getSurface());
        return builder.build();
    }

    /** Opens the capture session on the image reader; the callback answers the open call. */
    public void configureSession(PromptResultCallback callback) {
        try {
            cameraDevice.createCaptureSession(List.of(imageReader.getSurface()), callback, backgroundHandler);
        } catch (CameraAccessException e) {
            callback.onConfigureFailed(null);
        }
    }

    /** The open camera's sensor orientation in degrees, for the pictures. */
    public int getOrientation() {
        return sensorOrientation;
    }

    /** The bytes of a frame of the controller's reader, whose format is JPEG: its one plane holds the file. */
    public static byte[] toJpeg(Image image, int format) {
        ByteBuffer buffer = image.getPlanes()[0].getBuffer();
        byte[] bytes = new byte[buffer.remaining()];
        buffer.get(bytes);
        return bytes;
    }

    /** Sends the reader's latest frame as {event: "image", bytes, width, height}. */
    public void handleImage(ImageReader reader) {
        Image image = reader.acquireLatestImage();
        if (image == null) {
            return;
        }
        try {
            sendEvent(MapFactory.of(new KeyValuePair("event", "image"), new KeyValuePair("bytes", toJpeg(image, reader.getImageFormat())),
                    new KeyValuePair("width", image.getWidth()), new KeyValuePair("height", image.getHeight())));
        } finally {
            image.close();
        }
    }

    /** Sends an event to the Dart side on the main thread, when it listens. */
    public void sendEvent(Map event) {
        mainHandler.post(() -> {
            if (events != null) {
                events.send(event);
            }
        });
    }

    /** Lets the camera go; one that is still opening is let go when it opens. */
    public void close() {
        disposed = true;
        active = false;
        if (captureSession != null) {
            captureSession.close();
        }
        if (cameraDevice != null) {
            cameraDevice.close();
        }
        if (imageReader != null) {
            imageReader.close();
        }
        captureSession = null;
        cameraDevice = null;
        imageReader = null;
    }

    @Override
    public void onListen(Object arguments, EventStreamSink events) {
        this.events = events;
    }

    @Override
    public void onCancel() {
        events = null;
    }
}

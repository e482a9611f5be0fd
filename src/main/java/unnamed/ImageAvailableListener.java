package unnamed;

import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;

import kotlin.Result;
import kotlin.Unit;

public final class ImageAvailableListener
        implements ImageReader.OnImageAvailableListener {

    public final CameraController owner;

    public final int imageFormat;

    public final CameraEventSink callback;

    public ImageAvailableListener(CameraController owner, int imageFormat,
                                  CameraEventSink callback) {
        this.owner = owner;
        this.imageFormat = imageFormat;
        this.callback = callback;
    }

    @Override
    public final void onImageAvailable(ImageReader reader) {
        CameraController controller = owner;
        Handler handler = owner.backgroundHandler;
        int format = imageFormat;
        CameraEventSink sink = callback;
        Object obj;
        try {
            // A failure to acquire counts the same as no image: nothing is replied and the current
            // listener stays registered.
            obj = Result.constructor_impl(reader.acquireLatestImage());
        } catch (Throwable th) {
            obj = ResultSupport.createFailure(th);
        }
        Image image = (Image) (Result.isFailure_impl(obj) ? null : obj);
        if (image != null) {
            // Each way out of the capture block re-registers its own listener variant
            int listenerVariant = 3;
            // listenerVariant is 0 after a successful reply, 1 after an Exception, and 2 after
            // OutOfMemoryError. It stays 3 when anything else escapes, such as a throw from reply
            // inside a catch.
            try {
                try {
                    int width = image.getWidth();
                    int height = image.getHeight();
                    int orientation = controller.getOrientation();
                    byte[] bytes = CameraController.toJpeg(image, format);
                    sink.reply(MapUtil.mapOf(
                            new KeyValuePair("bytes", bytes),
                            new KeyValuePair("width", width),
                            new KeyValuePair("height", height),
                            new KeyValuePair("format", "jpeg"),
                            new KeyValuePair("orientation", orientation),
                            new KeyValuePair("sizeInBytes", bytes.length)
                    ), null);
                    listenerVariant = 0;
                } catch (Exception e) {
                    String errorMessage = e.getMessage();
                    if (errorMessage == null) {
                        errorMessage = "capture";
                    }
                    sink.reply(null, errorMessage);
                    listenerVariant = 1;
                } catch (OutOfMemoryError e) {
                    // OutOfMemoryError is an Error, not an Exception, so it needs its own catch.
                    // The sink gets "outOfMemory".
                    sink.reply(null, "outOfMemory");
                    listenerVariant = 2;
                }
            } finally {
                // Closing and re-registering each have their own try, so a failed close still
                // leaves a listener set.
                try {
                    image.close();
                    Result.constructor_impl(Unit.INSTANCE);
                } catch (Throwable th2) {
                    ResultSupport.wrapFailure(th2);
                }
                try {
                    // An inactive controller gets a null listener, which stops further deliveries.
                    ResultCallback imageAvailableListener = controller.active ? new ResultCallback(3, controller) : null;
                    reader.setOnImageAvailableListener(imageAvailableListener != null ? new ReaderListener(imageAvailableListener, listenerVariant) : null, handler);
                    Unit unit = Unit.INSTANCE;
                    Result.constructor_impl(unit);
                } catch (Throwable th3) {
                    ResultSupport.wrapFailure(th3);
                }
            }
        }
    }
}

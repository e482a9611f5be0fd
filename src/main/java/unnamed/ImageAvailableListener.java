/*
 * Turns each image from an ImageReader into a JPEG result for a CameraEventSink and then re-arms
 * the reader. The latest image is acquired with failures caught, and when none is obtained nothing
 * else happens. Otherwise the sink receives either a map of bytes, dimensions, format and
 * orientation, or an error text. The image is then closed, and while the controller is active a
 * new ImageReaderListener, tagged with how the capture ended, is set on the owner's
 * backgroundHandler.
 */
package unnamed;

import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;

import kotlin.Result;
import kotlin.ResultKt;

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
        Object acquired;
        try {
            acquired = reader.acquireLatestImage();
        } catch (Throwable th) {
            acquired = ResultKt.createFailure(th);
        }
        // A failed acquire and an empty reader both give null, and in that case the current
        // listener stays registered.
        Image image = (Image) (acquired instanceof Result.Failure ? null : acquired);
        if (image != null) {
            // Each way out of the capture block re-registers its own listener variant
            int listenerVariant = 3;
            try {
                try {
                    int width = image.getWidth();
                    int height = image.getHeight();
                    int orientation = controller.getOrientation();
                    byte[] bytes = CameraController.toJpeg(image, format);
                    sink.complete(MapFactory.of(
                            new KeyValuePair("bytes", bytes),
                            new KeyValuePair("width", width),
                            new KeyValuePair("height", height),
                            new KeyValuePair("format", "jpeg"),
                            new KeyValuePair("orientation", orientation),
                            new KeyValuePair("sizeInBytes", bytes.length)
                    ), null);
                    listenerVariant = 0;
                } catch (Exception e) {
                    // An Exception from the getters, from toJpeg or from the first complete call
                    // lands here, so the sink is then completed with the message, or with
                    // "capture" when there is none.
                    String errorMessage = e.getMessage();
                    if (errorMessage == null) {
                        errorMessage = "capture";
                    }
                    sink.complete(null, errorMessage);
                    listenerVariant = 1;
                } catch (OutOfMemoryError e) {
                    sink.complete(null, "outOfMemory");
                    listenerVariant = 2;
                }
            } finally {
                // Runs on every exit, including an Error other than OutOfMemoryError, which leaves
                // listenerVariant at 3 and propagates after this block.
                try {
                    image.close();
                } catch (Throwable th2) {
                    ResultKt.createFailure(th2);
                }
                try {
                    // When controller.active is false the reader's listener is set to null, which
                    // stops further captures; failures here and in close are caught and discarded,
                    // so one cannot block the other.
                    reader.setOnImageAvailableListener(controller.active ? new ImageReaderListener(controller, listenerVariant) : null, handler);
                } catch (Throwable th3) {
                    ResultKt.createFailure(th3);
                }
            }
        }
    }
}

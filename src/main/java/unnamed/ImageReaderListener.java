/*
 * Passes each image-available event from an ImageReader to the owning camera controller's
 * handleImage. The stored kind selects a switch branch, but both branches do the same thing: they
 * throw NullPointerException on a null reader, then pass it on.
 */
package unnamed;

import android.media.ImageReader;

public final class ImageReaderListener implements ImageReader.OnImageAvailableListener {
    public final int kind;
    public final CameraController owner;

    public ImageReaderListener(CameraController owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onImageAvailable(ImageReader imageReader) {
        int i = kind;
        CameraController cameraController = owner;
        switch (i) {
            case 0:
                imageReader.getClass();
                cameraController.handleImage(imageReader);
                return;
            default:
                imageReader.getClass();
                cameraController.handleImage(imageReader);
                return;
        }
    }
}

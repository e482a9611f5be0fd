/*
 * Stand-in for the camera sensor's pictures, for the runner and the tests: Robolectric's image
 * reader makes frames without pixels, so each frame's one plane holds the JPEG bytes that show()
 * last gave, and show() hands a frame to the reader as the camera does when a picture is ready.
 */
package dartside;

import android.media.Image;
import android.media.ImageReader;
import android.view.Surface;

import java.nio.ByteBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageReader;

@Implements(className = "android.media.ImageReader$SurfaceImage")
public class CameraFrames extends ShadowImageReader.ShadowSurfaceImage {
    private static byte[] jpeg = new byte[0];

    public static void show(ImageReader reader, byte[] bytes) {
        jpeg = bytes;
        Surface surface = reader.getSurface();
        surface.unlockCanvasAndPost(surface.lockCanvas(null));
    }

    @Implementation
    protected Image.Plane[] getPlanes() {
        ByteBuffer buffer = ByteBuffer.wrap(jpeg);
        return new Image.Plane[]{new Image.Plane() {
            @Override
            public int getRowStride() {
                return 0;
            }

            @Override
            public int getPixelStride() {
                return 0;
            }

            @Override
            public ByteBuffer getBuffer() {
                return buffer;
            }
        }};
    }
}

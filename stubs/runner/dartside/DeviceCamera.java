/*
 * Stand-in for the device's cameras, for the runner and the tests: characteristics() describes a
 * camera for Robolectric's camera manager, and since Robolectric's image reader makes frames
 * without pixels, each frame's one plane holds the JPEG bytes that show() last gave; show() hands
 * a frame to the reader as the camera does when a picture is ready.
 */
package dartside;

import android.hardware.camera2.CameraCharacteristics;
import android.media.Image;
import android.media.ImageReader;
import android.util.Range;
import android.util.Size;
import android.view.Surface;

import java.nio.ByteBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

@Implements(className = "android.media.ImageReader$SurfaceImage")
public class DeviceCamera extends ShadowImageReader.ShadowSurfaceImage {
    private static byte[] jpeg = new byte[0];

    /** A camera with a 640x480 JPEG output (internal format 0x21, BLOB), a flash, 1x to 8x zoom and its sensor turned by 90 degrees. */
    public static CameraCharacteristics characteristics(int facing, float... focalLengths) {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = Shadow.extract(characteristics);
        shadow.set(CameraCharacteristics.LENS_FACING, facing);
        shadow.set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        shadow.set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadow.set(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS, focalLengths);
        shadow.set(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE, 10f);
        shadow.set(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES, new int[]{0});
        shadow.set(CameraCharacteristics.CONTROL_ZOOM_RATIO_RANGE, new Range<>(1f, 8f));
        shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP,
                StreamConfigurationMapBuilder.newBuilder().addOutputSize(0x21, new Size(640, 480)).build());
        return characteristics;
    }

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

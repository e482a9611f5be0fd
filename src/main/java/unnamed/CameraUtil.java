/*
 * Wraps a few platform calls for adaptive icons, window inset handling and surface frame rates,
 * and builds a map describing one camera from its Camera2 characteristics. getCameraInfo reads
 * each characteristic, substitutes a default wherever one is absent, derives a facing name and a
 * lens type, and assembles the result from KeyValuePair entries through MapFactory. Any throwable
 * raised on that path, including checked camera access errors, leaves the method unwrapped through
 * sneakyThrow.
 */
package unnamed;

import android.graphics.ImageFormat;
import android.graphics.drawable.Icon;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.net.Uri;
import android.os.Build;
import android.util.Range;
import android.util.Size;
import android.view.Surface;
import android.view.View;
import android.view.Window;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

public abstract class CameraUtil {
    public static Icon createAdaptiveIcon(Uri uri) {
        return Icon.createWithAdaptiveBitmapContentUri(uri);
    }

    public static void setDecorFits(Window window, boolean decorFits) {
        window.setDecorFitsSystemWindows(decorFits);
    }

    public static void setFrameRate(Surface surface, float frameRate) {
        try {
            // A rate of 0 is paired with the default compatibility and any other rate with
            // fixed-source; an IllegalStateException from the surface is logged and swallowed, so
            // callers never see it.
            surface.setFrameRate(frameRate, frameRate == 0.0f ? Surface.FRAME_RATE_COMPATIBILITY_DEFAULT : Surface.FRAME_RATE_COMPATIBILITY_FIXED_SOURCE);
        } catch (IllegalStateException e) {
            Logger.warn("VideoFrameReleaseHelper", "Failed to call Surface.setFrameRate", e);
        }
    }

    public static void setLayoutStable(Window window, boolean decorFits) {
        View decorView = window.getDecorView();
        int systemUiVisibility = decorView.getSystemUiVisibility();
        // -257 is the bitwise complement of 256 (View.SYSTEM_UI_FLAG_LAYOUT_STABLE), so fitting
        // clears that flag and not fitting sets it, leaving all other visibility bits untouched.
        decorView.setSystemUiVisibility(decorFits ? systemUiVisibility & (-257) : systemUiVisibility | 256);
        window.setDecorFitsSystemWindows(decorFits);
    }

    public static Map getCameraInfo(CameraManager manager, String cameraId) {
        try {
            // These getClass calls act as null checks: a null manager or camera id throws
            // NullPointerException before any camera query.
            manager.getClass();
            cameraId.getClass();
            CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);
            characteristics.getClass();
            float[] focalLengths = (float[]) characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS);
            if (focalLengths == null) {
                focalLengths = new float[0];
            }
            StreamConfigurationMap streamConfigurationMap = (StreamConfigurationMap) characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            int[] capabilities = (int[]) characteristics.get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES);
            if (capabilities == null) {
                capabilities = new int[0];
            }
            Float maxDigital = (Float) characteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
            // Without a reported maximum digital zoom this falls back to 1.0; the value is used
            // only as maxZoom when no zoom ratio range is available.
            float maxDigitalZoom = maxDigital != null ? maxDigital.floatValue() : 1.0f;
            // The zoom ratio range can only be read on Android R and later; older releases leave
            // range null, so minZoom becomes 1.0 and maxZoom becomes maxDigitalZoom.
            Range<Float> range = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? characteristics.get(CameraCharacteristics.CONTROL_ZOOM_RATIO_RANGE) : null;
            List formats = Collections.emptyList();
            if (streamConfigurationMap != null) {
                // Only JPEG output sizes are listed, and every entry carries a fixed 0 to 30 fps
                // range rather than a queried one; a missing map or missing sizes leave formats
                // empty.
                Size[] outputSizes = streamConfigurationMap.getOutputSizes(ImageFormat.JPEG);
                if (outputSizes != null) {
                    formats = new ArrayList(outputSizes.length);
                    for (Size size : outputSizes) {
                        formats.add(MapFactory.of(new KeyValuePair[]{new KeyValuePair("size", MapFactory.of(new KeyValuePair[]{new KeyValuePair("width", Integer.valueOf(size.getWidth())), new KeyValuePair("height", Integer.valueOf(size.getHeight()))})), new KeyValuePair("minFps", Double.valueOf(0.0d)), new KeyValuePair("maxFps", Double.valueOf(30.0d))}));
                    }
                }
            }
            KeyValuePair keyValuePair = new KeyValuePair("id", cameraId);
            KeyValuePair keyValuePair2 = new KeyValuePair("name", "Camera ".concat(cameraId));
            Object lensFacing = characteristics.get(CameraCharacteristics.LENS_FACING);
            if (lensFacing == null) {
                // A missing facing value becomes -1, which the mapping below reports as
                // "unspecified".
                lensFacing = -1;
            }
            int facing = ((Number) lensFacing).intValue();
            // 0 maps to "front", 1 to "back", 2 to "external", and any other value to
            // "unspecified".
            KeyValuePair keyValuePair3 = new KeyValuePair("facing", facing != 0 ? facing != 1 ? facing != 2 ? "unspecified" : "external" : "back" : "front");
            Float firstLength = focalLengths.length == 0 ? null : Float.valueOf(focalLengths[0]);
            float firstFocal = firstLength != null ? firstLength.floatValue() : 0.0f;
            String lensType;
            // Lens type compares the first focal length with the extremes. With one length the
            // result is "wide"; {2.2, 4.0} gives "ultraWide" (first within 0.01 of min); {6.0,
            // 4.0} gives "telephoto"; {4.0, 2.2, 6.0} gives "wide". Equal lengths never count as
            // ultraWide or telephoto, because min < max is required.
            if (focalLengths.length == 0) {
                lensType = "unknown";
            } else {
                if (!(focalLengths.length == 0)) {
                    float minFocal = focalLengths[0];
                    for (int index = 1; index <= focalLengths.length - 1; index++) {
                        minFocal = Math.min(minFocal, focalLengths[index]);
                    }
                    if (!(focalLengths.length == 0)) {
                        float maxFocal = focalLengths[0];
                        for (int index = 1; index <= focalLengths.length - 1; index++) {
                            maxFocal = Math.max(maxFocal, focalLengths[index]);
                        }
                        lensType = focalLengths.length == 1 ? "wide" : firstFocal <= minFocal + 0.01f && minFocal < maxFocal ? "ultraWide" : firstFocal >= maxFocal - 0.01f && minFocal < maxFocal ? "telephoto" : "wide";
                    } else {
                        throw new NoSuchElementException();
                    }
                } else {
                    throw new NoSuchElementException();
                }
            }
            KeyValuePair keyValuePair4 = new KeyValuePair("lens", lensType);
            Object sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
            if (sensorOrientation == null) {
                sensorOrientation = 0;
            }
            KeyValuePair keyValuePair5 = new KeyValuePair("sensorOrientation", Integer.valueOf(((Number) sensorOrientation).intValue()));
            KeyValuePair keyValuePair6 = new KeyValuePair("hasFlash", GeneralUtils.equalsNullSafe(characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE), Boolean.TRUE));
            // A missing capabilities array was replaced by an empty one, so it yields false here.
            KeyValuePair keyValuePair7 = new KeyValuePair("isLogical", ArraysKt.contains(capabilities, CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_LOGICAL_MULTI_CAMERA));
            List physicalDeviceIds = Collections.emptyList();
            // Physical camera ids can only be read on Android P and later; earlier releases report
            // an empty list.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Set<String> physicalCameraIds = characteristics.getPhysicalCameraIds();
                physicalCameraIds.getClass();
                physicalDeviceIds = CollectionsKt.toList(physicalCameraIds);
            }
            KeyValuePair keyValuePair8 = new KeyValuePair("physicalDeviceIds", physicalDeviceIds);
            ArrayList focalLengthList = new ArrayList(focalLengths.length);
            for (float focalLength : focalLengths) {
                focalLengthList.add(Double.valueOf(focalLength));
            }
            KeyValuePair keyValuePair9 = new KeyValuePair("focalLengths", focalLengthList);
            Float minFocusDistance = characteristics.get(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE);
            // A missing minimum focus distance is reported as 0.0.
            KeyValuePair keyValuePair10 = new KeyValuePair("minFocusDistance", Double.valueOf(minFocusDistance != null ? minFocusDistance.floatValue() : 0.0d));
            KeyValuePair keyValuePair11 = new KeyValuePair("formats", formats);
            Float lower;
            // minZoom falls back to 1.0 when the range or its lower bound is missing; maxZoom
            // falls back to maxDigitalZoom; neutralZoom is always 1.0.
            KeyValuePair keyValuePair12 = new KeyValuePair("minZoom", Double.valueOf((range == null || (lower = range.getLower()) == null) ? 1.0d : lower.floatValue()));
            Float upper;
            KeyValuePair keyValuePair13 = new KeyValuePair("maxZoom", Double.valueOf((range == null || (upper = range.getUpper()) == null) ? maxDigitalZoom : upper.floatValue()));
            KeyValuePair keyValuePair14 = new KeyValuePair("neutralZoom", Double.valueOf(1.0d));
            return MapFactory.of(new KeyValuePair[]{keyValuePair, keyValuePair2, keyValuePair3, keyValuePair4, keyValuePair5, keyValuePair6, keyValuePair7, keyValuePair8, keyValuePair9, keyValuePair10, keyValuePair11, keyValuePair12, keyValuePair13, keyValuePair14});
        } catch (Throwable thrown) {
            // sneakyThrow never returns normally; writing throw only tells the compiler that this
            // path ends here.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, including checked camera access errors, without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because of erasure the cast to T is not checked at run time, so a checked exception
        // passes through without being declared.
        throw (T) thrown;
    }
}

package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MiscUtilTest {

    private static final String CAMERA = "android.permission.CAMERA";

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void permissionStatusFollowsWhatWasGranted() {
        shadowOf(app).grantPermissions(CAMERA);
        assertEquals(PackageManager.PERMISSION_GRANTED, MiscUtil.getPermissionStatus(app, CAMERA));
        assertEquals(PackageManager.PERMISSION_DENIED, MiscUtil.getPermissionStatus(app, "android.permission.RECORD_AUDIO"));
    }

    @Test
    public void requestReachesTheActivityAndRefusesEmptyEntries() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MiscUtil.requestPermissionsCompat(activity, new String[] {CAMERA}, 75021);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(75021, request.requestCode);
        assertArrayEquals(new String[] {CAMERA}, request.requestedPermissions);

        assertThrows(IllegalArgumentException.class,
                () -> MiscUtil.requestPermissionsCompat(activity, new String[] {CAMERA, ""}, 1));
    }

    @Test
    public void formatMessageIndentsTheTrimmedTrace() {
        String text = MiscUtil.formatMessage("failed", new IllegalStateException("boom"));
        assertTrue(text, text.startsWith("failed\n  java.lang.IllegalStateException: boom\n      at "));
        assertTrue(text.endsWith("\n"));
        assertTrue(!text.contains("\t") && !text.endsWith("\n\n"));
    }

    @Test
    public void unknownHostAnywhereInTheCausesHidesTheTrace() {
        Throwable error = new RuntimeException("load", new UnknownHostException("example.com"));
        assertEquals("failed\n  UnknownHostException (no network)\n", MiscUtil.formatMessage("failed", error));
    }

    @Test
    public void matrixAndTranslationQuaternionListRoundTrip() {
        // The quaternion (0, 0, 2, 2) normalizes to a quarter turn about z.
        float[] matrix = MiscUtil.listToMatrix(new ArrayList<>(Arrays.asList(1.0, 2.0, 3.0, 0.0, 0.0, 2.0, 2.0)));
        assertEquals(0f, matrix[0], 1e-6f);
        assertEquals(1f, matrix[1], 1e-6f);

        List<Double> values = MiscUtil.decomposeToList(matrix);
        double half = Math.sqrt(0.5);
        double[] expected = {1, 2, 3, 0, 0, half, half};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], values.get(i), 1e-6);
        }
    }

    @Test
    public void boundsCoverTheTurnedBox() {
        float[] matrix = MiscUtil.listToMatrix(new ArrayList<>(Arrays.asList(
                1.0, 2.0, 3.0, 0.0, 0.0, Math.sin(Math.PI / 8), Math.cos(Math.PI / 8))));
        Pair<float[], float[]> bounds = MiscUtil.transformBounds(matrix, new float[] {-1, -1, -1}, new float[] {1, 1, 1});
        float diagonal = (float) Math.sqrt(2);
        assertArrayEquals(new float[] {1 - diagonal, 2 - diagonal, 2}, bounds.getFirst(), 1e-5f);
        assertArrayEquals(new float[] {1 + diagonal, 2 + diagonal, 4}, bounds.getSecond(), 1e-5f);
    }
}

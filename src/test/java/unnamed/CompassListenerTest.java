/*
 * Checks the compass stream on "u/compass": the magnetic heading, its time and accuracy, and, when
 * location and display adjustment are available, the true heading and pitch. Before the activity
 * is set up, a rotation-vector sensor is registered. turnTo then feeds that sensor a rotation
 * about the vertical axis and returns the last event Dart received. A sleep longer than the
 * compass's 50 ms interval comes before each reading, so the reading is not dropped for arriving
 * too soon.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import dartside.DartSide;

@RunWith(RobolectricTestRunner.class)
public class CompassListenerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SensorManager sensors = app.getSystemService(SensorManager.class);
    /**
     * The sensor has to exist before the activity starts, so the compass finds it when it
     * registers.
     */
    private final Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
    private DartSide dart;
    private List<Object> events;

    @Before
    public void startApp() {
        shadowOf(sensors).addSensor(rotation);
        dart = new DartSide(Robolectric.buildActivity(HostActivity.class).setup().get().getFlutterEngine().getDartExecutor());
        events = dart.listen("u/compass");
    }

    /** The device lies flat, its top toward the heading, once the compass's 50 ms have passed; gives the last event. */
    private Map<?, ?> turnTo(double heading) throws InterruptedException {
        Thread.sleep(60);
        // Rotation-vector values are the axis times sin(angle/2) and cos(angle/2). For a heading
        // of 90, half is π/4 and the values are {0, 0, -0.7071, 0.7071}.
        double half = Math.toRadians(heading) / 2;
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(rotation)
                .setValues(new float[]{0, 0, (float) -Math.sin(half), (float) Math.cos(half)}).setTimestamp(1).build());
        // Events reach Dart through the main looper, so it has to run before the last event is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return (Map<?, ?>) events.get(events.size() - 1);
    }

    @Test
    public void headingsAndAccuracyGoOutUntilCancelledAndChangesUnderADegreeDoNot() throws InterruptedException {
        long before = System.currentTimeMillis();
        Map<?, ?> event = turnTo(90);
        assertEquals(90.0, (Double) event.get("magnetic"), 0.01);
        assertTrue((Long) event.get("time") >= before && (Long) event.get("time") <= System.currentTimeMillis());
        // Before any onAccuracyChanged, the accuracy matches the low-accuracy value of 45 degrees.
        assertEquals(45.0, event.get("accuracy"));
        assertNull(event.get("true"));
        assertNull(event.get("pitch"));
        // A half-degree change is below the one-degree threshold, so no second event is sent.
        turnTo(90.5);
        assertEquals(1, events.size());
        int[] statuses = {SensorManager.SENSOR_STATUS_ACCURACY_HIGH, SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM, SensorManager.SENSOR_STATUS_ACCURACY_LOW};
        double[] degrees = {10, 20, 45};
        // The headings 120, 130 and 140 each move by more than a degree, so each status change is
        // reported: high gives 10, medium 20 and low 45.
        for (int i = 0; i < statuses.length; i++) {
            shadowOf(sensors).getListeners().get(0).onAccuracyChanged(rotation, statuses[i]);
            assertEquals(degrees[i], turnTo(120 + 10 * i).get("accuracy"));
        }
        dart.call("u/compass", "cancel", null);
        // "cancel" unregisters the sensor listener.
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void trueHeadingNeedsLocationAndPitchNeedsDisplayAdjustment() throws InterruptedException {
        // Permission and a location have to be set before "listen", so a true heading can be
        // computed.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location reykjavik = new Location(LocationManager.GPS_PROVIDER);
        reykjavik.setLatitude(64.1);
        reykjavik.setLongitude(-21.9);
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(reykjavik);
        dart.call("u/compass", "listen", Map.of("adjustForDisplay", true));
        Map<?, ?> event = turnTo(0);
        float declination = new GeomagneticField(64.1f, -21.9f, 0, (Long) event.get("time")).getDeclination();
        // Adding 360 before the modulo keeps the true heading non-negative when the declination is
        // negative.
        assertEquals(((Double) event.get("magnetic") + declination + 360) % 360, (Double) event.get("true"), 0.01);
        // Lying flat, the device's back looks straight down.
        assertEquals(-90.0, (Double) event.get("pitch"), 0.01);
    }
}

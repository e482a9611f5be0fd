/*
 * Turns rotation-vector sensor readings into compass updates. Each reading becomes a rotation
 * matrix, which is optionally remapped to the screen's rotation, and then an azimuth and pitch in
 * degrees. Readings are throttled and filtered, and those that pass are sent to an EventStreamSink
 * as a map of magnetic heading, true heading, the latest accuracy estimate, time and pitch. The
 * matrices, orientation array and value holders come from the caller and are reused on every
 * callback, so heading, pitch, update time and accuracy persist between readings.
 */
package unnamed;

import android.content.Context;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.hardware.display.DisplayManager;
import android.location.Location;
import android.view.Display;

import java.util.Map;

public final class CompassListener implements SensorEventListener {
    public final float[] rotationMatrix;
    public final CompassOptions options;
    public final LocationProvider locationProvider;
    public final float[] remappedMatrix;
    public final float[] orientation;
    public final TimestampHolder lastUpdate;
    public final DoubleHolder lastHeading;
    public final DoubleHolder lastPitch;
    public final EventStreamSink events;
    public final DoubleHolder currentAccuracy;

    public CompassListener(float[] rotationMatrix, CompassOptions options, LocationProvider locationProvider, float[] remappedMatrix, float[] orientation, TimestampHolder lastUpdate, DoubleHolder lastHeading, DoubleHolder lastPitch, EventStreamSink events, DoubleHolder currentAccuracy) {
        this.rotationMatrix = rotationMatrix;
        this.options = options;
        this.locationProvider = locationProvider;
        this.remappedMatrix = remappedMatrix;
        this.orientation = orientation;
        this.lastUpdate = lastUpdate;
        this.lastHeading = lastHeading;
        this.lastPitch = lastPitch;
        this.events = events;
        this.currentAccuracy = currentAccuracy;
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
        double v;
        // Maps the sensor status to a fixed estimate: high gives 10, medium gives 20, and any
        // other status gives 45. The value is only stored here and is picked up by the next update
        // that is sent.
        switch (accuracy) {
            case SensorManager.SENSOR_STATUS_ACCURACY_HIGH: {
                v = 10.f;
                break;
            }
            case SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM:
                v = 20.f;
                break;
            default:
                v = 45.f;
                break;
        }
        currentAccuracy.value = v;
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        event.getClass();
        float[] values = event.values;
        float[] rotationMatrix = this.rotationMatrix;
        SensorManager.getRotationMatrixFromVector(rotationMatrix, values);
        boolean adjustForDisplay = options.adjustForDisplay;
        if (adjustForDisplay) {
            // Remap the rotation matrix to the current display rotation.
            Context context = locationProvider.context;
            Object systemService = context.getSystemService("display");
            systemService.getClass();
            // Rotation stays 0 when no display is returned, which selects the default axis pairing
            // below.
            int rotation = 0;
            Display display = ((DisplayManager) systemService).getDisplay(0);
            float[] dest;
            if (display != null) {
                rotation = display.getRotation();
            }
            dest = remappedMatrix;
            // Each of the three non-zero rotations writes its own axis pairing into
            // remappedMatrix; rotation 0, or any other value, uses the default pairing.
            if (rotation != 1) {
                if (rotation != 2) {
                    if (rotation != 3) {
                        SensorManager.remapCoordinateSystem(rotationMatrix, 1, 3, dest);
                    } else {
                        SensorManager.remapCoordinateSystem(rotationMatrix, 131, 1, dest);
                    }
                } else {
                    SensorManager.remapCoordinateSystem(rotationMatrix, 129, 131, dest);
                }
            } else {
                SensorManager.remapCoordinateSystem(rotationMatrix, 3, 129, dest);
            }
            SensorManager.getOrientation(dest, orientation);
        } else {
            SensorManager.getOrientation(rotationMatrix, orientation);
        }
        // getOrientation fills orientation with radians, where index 0 is the azimuth and index 1
        // is the pitch. An azimuth of -90 degrees becomes (-90 + 360) % 360 = 270.
        double azimuthDegrees = Math.toDegrees(orientation[0]);
        double magneticHeading = (azimuthDegrees + 360.0) % 360.0;
        double pitchDegrees = -Math.toDegrees(orientation[1]);
        long now = System.currentTimeMillis();

        // Throttle updates and skip changes smaller than one degree.
        if (now - lastUpdate.value >= 50L) {
            DoubleHolder lastHeading = this.lastHeading;
            double previousHeading = lastHeading.value;
            double lowerBound = 0.0;

            // A negative stored heading always lets the reading through; otherwise the reading is
            // dropped only when both heading and pitch moved less than 1 degree.
            if (previousHeading >= lowerBound && Math.abs(magneticHeading - previousHeading) < 1.0 && Math.abs(pitchDegrees - lastPitch.value) < 1.0) {

            } else {
                lastHeading.value = magneticHeading;
                lastPitch.value = pitchDegrees;
                lastUpdate.value = now;

                Location location = null;

                // Without location permission, or with no last known location, the true heading
                // stays null.
                if (locationProvider.hasPermission()) {
                    location = locationProvider.lastKnownLocation();
                }
                Double heading = null;
                if (location != null) {
                    GeomagneticField field = new GeomagneticField((float) location.getLatitude(), (float) location.getLongitude(), (float) location.getAltitude(), now);
                    // Declination is added to the magnetic heading and the sum is wrapped into
                    // 0–360. For example, 5 + 358 + 360 = 723, and 723 % 360 = 3.
                    heading = (field.getDeclination() + magneticHeading + 360.0) % 360.0;
                }

                KeyValuePair magnetic = new KeyValuePair("magnetic", magneticHeading);
                KeyValuePair trueHeading = new KeyValuePair("true", heading);
                KeyValuePair accuracy = new KeyValuePair("accuracy", currentAccuracy.value);
                KeyValuePair time = new KeyValuePair("time", now);

                // Pitch is reported only when display adjustment is on; otherwise the entry is
                // still present with a null value.
                Double pitch = null;
                if (adjustForDisplay) {
                    pitch = pitchDegrees;
                }
                KeyValuePair pitchEntry = new KeyValuePair("pitch", pitch);

                Map map = MapFactory.of(magnetic, trueHeading, accuracy, time, pitchEntry);

                EventStreamSink events = this.events;
                events.send(map);
            }
        }
    }
}

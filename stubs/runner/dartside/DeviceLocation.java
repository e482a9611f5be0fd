/*
 * Stand-in for the device's proximity alerts, for the runner and the tests: Robolectric's location
 * manager keeps none. It keeps each alert that the app adds; when the device moves, it reports the
 * place as a GPS fix and sends each alert whose circle the device enters or leaves, with
 * KEY_PROXIMITY_ENTERING, as Android does.
 */
package dartside;

import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

@Implements(LocationManager.class)
public class DeviceLocation extends ShadowLocationManager {

    private static final class Alert {
        final Location center = new Location("");
        final float radius;
        final PendingIntent intent;
        boolean inside;

        Alert(double latitude, double longitude, float radius, PendingIntent intent) {
            center.setLatitude(latitude);
            center.setLongitude(longitude);
            this.radius = radius;
            this.intent = intent;
        }
    }

    private final List<Alert> alerts = new ArrayList<>();

    @Implementation
    protected void addProximityAlert(double latitude, double longitude, float radius, long expiration, PendingIntent intent) {
        alerts.removeIf(alert -> alert.intent.equals(intent));
        alerts.add(new Alert(latitude, longitude, radius, intent));
    }

    /** The device is now at this place. */
    public static void moveTo(double latitude, double longitude) throws PendingIntent.CanceledException {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        DeviceLocation device = (DeviceLocation) shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class));
        device.simulateLocation(fix);
        for (Alert alert : device.alerts) {
            if (fix.distanceTo(alert.center) <= alert.radius != alert.inside) {
                alert.inside = !alert.inside;
                alert.intent.send(RuntimeEnvironment.getApplication(), 0,
                        new Intent().putExtra(LocationManager.KEY_PROXIMITY_ENTERING, alert.inside));
            }
        }
    }
}

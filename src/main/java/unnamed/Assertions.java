package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Argument and state checks, shared markers, and the stored location alarms. A location alarm is
 * stored in the preferences "u_geofences" under "alarms", a JSON object of id string to an object
 * with its int "id", "latitude", "longitude" and "radius" in meters.
 */
public class Assertions {
    /** The state a reusable continuation slot holds once its continuation is claimed. */
    public static final CoroutineState state = new CoroutineState("REUSABLE_CLAIMED", 6);
    /** The geofence event stream's sink while the Dart side listens; events wait in the preferences otherwise. */
    public static EventStreamSink geofenceSink;

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkArgument(String message, boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException(message);
        }
    }

    public static <T> T checkNotNull(T reference, Object errorMessage) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(errorMessage));
        }
        return reference;
    }

    /** The message is template with its %s replaced by arg. */
    public static void checkArgument(boolean expression, String template, Object arg) {
        if (!expression) {
            throw new IllegalArgumentException(String.format(template, arg));
        }
    }

    /** A map entry's key and value must both be there. */
    public static void checkEntryNotNull(Object key, Object value) {
        if (key == null) {
            throw new NullPointerException("null key in entry: null=" + value);
        } else if (value == null) {
            throw new NullPointerException("null value in entry: " + key + "=null");
        }
    }

    public static String toUpperCase(String text) {
        return text == null ? null : text.toUpperCase(Locale.US);
    }

    /** Runs each command on the disk-IO threads, off the caller's thread. */
    public static Executor executor() {
        return command -> ThreadPoolSingleton.getInstance().executeOnDiskIO(command);
    }

    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    public static List<Map> loadLocationAlarms(Context context) throws JSONException {
        JSONObject stored = new JSONObject(context.getSharedPreferences("u_geofences", 0).getString("alarms", "{}"));
        List<Map> alarms = new ArrayList<>();
        for (Iterator<String> keys = stored.keys(); keys.hasNext(); ) {
            alarms.add(ScheduleManager.jsonToMap(stored.getJSONObject(keys.next())));
        }
        return alarms;
    }

    /**
     * Registers the alarm as a proximity alert with no expiry. Entering or leaving its circle
     * broadcasts "com.zallatia.u.geofence.EVENT" to this app with the alarm's "id".
     */
    public static void registerLocationAlarm(Context context, LocationManager locationManager, Map alarm) {
        int id = ((Number) alarm.get("id")).intValue();
        Intent event = new Intent("com.zallatia.u.geofence.EVENT").setPackage(context.getPackageName()).putExtra("id", id);
        // Mutable, so that the system can add whether the device entered or left.
        PendingIntent intent = PendingIntent.getBroadcast(context, id, event,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        locationManager.addProximityAlert(((Number) alarm.get("latitude")).doubleValue(),
                ((Number) alarm.get("longitude")).doubleValue(), ((Number) alarm.get("radius")).floatValue(), -1, intent);
    }
}

/*
 * Robolectric tests for the receiver that reacts to boot and clock changes. Each test writes
 * notification schedules and one geofence into shared preferences. It then sends the broadcast to
 * the app's package, idles the main looper, and checks the alarms and proximity alerts that
 * result. A boot must re-arm both schedule alarms and geofence alerts. A time change must re-arm
 * schedules only. Malformed schedule JSON must surface as JSONException.
 */
package com.zallatia.u.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = UBootReceiverTest.RecordingLocationManager.class)
public class UBootReceiverTest {

    /** Robolectric's location manager, which keeps the proximity alerts it is given. */
    @Implements(LocationManager.class)
    public static class RecordingLocationManager extends ShadowLocationManager {
        /**
         * Static so that the shadow and the test share it. store() clears it, so each test sees
         * only its own alerts.
         */
        static final List<double[]> alerts = new ArrayList<>();

        @Implementation
        protected void addProximityAlert(double latitude, double longitude, float radius, long expiration, PendingIntent intent) {
            // Radius and expiration are kept as doubles next to the coordinates, and the
            // PendingIntent is not kept.
            alerts.add(new double[] {latitude, longitude, radius, expiration});
        }
    }

    /**
     * One hour in milliseconds.
     */
    private static final long HOUR = 3600_000L;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance per test, so each test has its own now.
     */
    private final long now = System.currentTimeMillis();

    private void store(String schedules) {
        // commit() writes synchronously, so the receiver reads these values when the broadcast
        // arrives.
        app.getSharedPreferences("u_notifications", 0).edit().putString("schedules", schedules).commit();
        // Every test gets the same single geofence, with id 4, at 52.5, 13.4 and a radius of 150.
        app.getSharedPreferences("u_geofences", 0).edit()
                .putString("alarms", "{\"4\": {\"id\": 4, \"latitude\": 52.5, \"longitude\": 13.4, \"radius\": 150}}").commit();
        RecordingLocationManager.alerts.clear();
        // Fine location is granted in every test.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private List<ShadowAlarmManager.ScheduledAlarm> broadcast(String action) {
        // setPackage limits delivery to this app's receivers.
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()));
        // Idling runs the receiver's onReceive before the alarms are read.
        shadowOf(Looper.getMainLooper()).idle();
        // Returns every alarm scheduled so far, not only those from this broadcast.
        return shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms();
    }

    @Test
    public void bootRearmsSchedulesAndLocationAlarms() {
        // A one-shot in an hour, and a daily one whose first time was a day and an hour ago.
        store("{\"1\": {\"id\": 1, \"time\": " + (now + HOUR) + ", \"repeat\": \"none\", \"request\": {}},"
                + " \"2\": {\"id\": 2, \"time\": " + (now - 25 * HOUR) + ", \"repeat\": \"daily\", \"request\": {}}}");
        List<ShadowAlarmManager.ScheduledAlarm> alarms = broadcast(Intent.ACTION_BOOT_COMPLETED);

        // One alarm per stored schedule: the one-shot and the daily one.
        assertEquals(2, alarms.size());
        Calendar daily = Calendar.getInstance();
        daily.setTimeInMillis(now - 25 * HOUR);
        // The daily alarm's first time was 25 hours ago. Adding two calendar days gives the next
        // time, 23 hours from now. Calendar keeps the same wall-clock time even across a
        // daylight-saving change, which adding 48 hours would not.
        daily.add(Calendar.DAY_OF_YEAR, 2);
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms) {
            Intent fire = shadowOf(alarm.operation).getSavedIntent();
            assertEquals("com.zallatia.u.notification.FIRE", fire.getAction());
            // Each alarm must fire the FIRE action at UNotificationReceiver, with the schedule's
            // id as the "id" extra.
            assertEquals("com.zallatia.u.notification.UNotificationReceiver", fire.getComponent().getClassName());
            int id = fire.getIntExtra("id", 0);
            // The one-shot keeps its stored time, since it is still in the future.
            assertEquals(id == 1 ? now + HOUR : daily.getTimeInMillis(), alarm.getTriggerAtMs());
            assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        }
        // The stored geofence becomes exactly one proximity alert with its latitude, longitude and
        // radius.
        assertEquals(1, RecordingLocationManager.alerts.size());
        double[] alert = RecordingLocationManager.alerts.get(0);
        assertEquals(52.5, alert[0], 0);
        assertEquals(13.4, alert[1], 0);
        assertEquals(150, alert[2], 0);
    }

    @Test
    public void clockChangeRearmsSchedulesOnly() {
        // The schedule has no repeat and no request, yet it must still be armed.
        store("{\"3\": {\"id\": 3, \"time\": " + (now + HOUR) + "}}");
        assertEquals(1, broadcast(Intent.ACTION_TIME_CHANGED).size());
        // A clock change does not touch the geofences.
        assertTrue(RecordingLocationManager.alerts.isEmpty());
    }

    @Test
    public void schedulesThatAreNotJsonMakeTheReceiverThrow() {
        store("not json");
        // The exception from onReceive comes out of the main-looper idle inside broadcast().
        assertThrows(JSONException.class, () -> broadcast(Intent.ACTION_BOOT_COMPLETED));
    }
}

package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The alarms of stored notification schedules. A schedule is a JSON object with its int "id", its
 * "time" in milliseconds since the epoch, "repeat" ("none", "hourly", "daily" or "weekly") and the
 * notification "request" that is shown when it fires.
 */
public final class ScheduleManager {

    private ScheduleManager() {
    }

    /**
     * Sets the schedule's alarm, replacing an earlier one of the same id. A repeating schedule is
     * set for its first occurrence after now, counted in local time from its "time".
     */
    public static void scheduleAlarm(Context context, JSONObject schedule) throws JSONException {
        int id = schedule.getInt("id");
        Calendar next = Calendar.getInstance();
        next.setTimeInMillis(schedule.getLong("time"));
        String repeat = schedule.optString("repeat", "none");
        if (!repeat.equals("none")) {
            int field = repeatField(repeat);
            while (next.getTimeInMillis() <= System.currentTimeMillis()) {
                next.add(field, 1);
            }
        }
        Intent fire = new Intent("com.zallatia.u.notification.FIRE")
                .setClassName(context, "com.zallatia.u.notification.UNotificationReceiver")
                .putExtra("id", id);
        PendingIntent operation = PendingIntent.getBroadcast(context, id, fire,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = context.getSystemService(AlarmManager.class);
        // Exact alarms need the user's consent from API 31 on; without it the alarm is inexact.
        if (Build.VERSION.SDK_INT < 31 || alarmManager.canScheduleExactAlarms()) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, next.getTimeInMillis(), operation);
        } else {
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, next.getTimeInMillis(), operation);
        }
    }

    private static int repeatField(String repeat) {
        switch (repeat) {
            case "hourly":
                return Calendar.HOUR_OF_DAY;
            case "daily":
                return Calendar.DAY_OF_YEAR;
            case "weekly":
                return Calendar.WEEK_OF_YEAR;
            default:
                throw new IllegalArgumentException("Unknown repeat: " + repeat);
        }
    }

    /** The object's members in their order, their values as JSON gave them. */
    public static LinkedHashMap jsonToMap(JSONObject json) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, json.opt(key));
        }
        return map;
    }
}

package unnamed;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The alarms of stored notification schedules, and the notifications they show. A schedule is a
 * JSON object with its int "id", its "time" in milliseconds since the epoch, "repeat" ("none",
 * "hourly", "daily" or "weekly") and the notification "request" that is shown when it fires.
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
        PendingIntent operation = fireIntent(context, id);
        AlarmManager alarmManager = context.getSystemService(AlarmManager.class);
        // Exact alarms need the user's consent from API 31 on; without it the alarm is inexact.
        if (Build.VERSION.SDK_INT < 31 || alarmManager.canScheduleExactAlarms()) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, next.getTimeInMillis(), operation);
        } else {
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, next.getTimeInMillis(), operation);
        }
    }

    /** The alarm's broadcast: FIRE to UNotificationReceiver with the int "id", request code the id. */
    private static PendingIntent fireIntent(Context context, int id) {
        Intent fire = new Intent("com.zallatia.u.notification.FIRE")
                .setClassName(context, "com.zallatia.u.notification.UNotificationReceiver")
                .putExtra("id", id);
        return PendingIntent.getBroadcast(context, id, fire, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /** Cancels the schedule's alarm and forgets the schedule, so that no reboot sets it again. */
    public static void cancelAlarm(Context context, int id) throws JSONException {
        context.getSystemService(AlarmManager.class).cancel(fireIntent(context, id));
        SharedPreferences preferences = context.getSharedPreferences("u_notifications", 0);
        JSONObject schedules = new JSONObject(preferences.getString("schedules", "{}"));
        schedules.remove(String.valueOf(id));
        preferences.edit().putString("schedules", schedules.toString()).apply();
    }

    /** The stored schedules by their id string, as UBootReceiver reads them. */
    public static LinkedHashMap<String, JSONObject> loadSchedules(Context context) throws JSONException {
        JSONObject stored = new JSONObject(context.getSharedPreferences("u_notifications", 0).getString("schedules", "{}"));
        LinkedHashMap<String, JSONObject> schedules = new LinkedHashMap<>();
        for (Iterator<String> keys = stored.keys(); keys.hasNext(); ) {
            String key = keys.next();
            schedules.put(key, stored.getJSONObject(key));
        }
        return schedules;
    }

    /**
     * Posts the request's notification: its int "id", "title", "body", and "actions", each
     * {"id", "title"} with "reply": true for one that takes text. A button's broadcast, and the
     * dismissal's, carry the JSON payload {"id", "type": "action" or "dismiss", "action"} that
     * UNotificationReceiver hands to Dart.
     */
    public static void showNotification(Context context, Map request) throws JSONException {
        NotificationManager manager = new NotificationHelper(context).notificationManager;
        int id = ((Number) request.get("id")).intValue();
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel("u_notifications", "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, "u_notifications");
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setContentTitle((CharSequence) request.get("title"))
                .setContentText((CharSequence) request.get("body"))
                .setDeleteIntent(receiverIntent(context, "com.zallatia.u.notification.DISMISS",
                        new JSONObject().put("id", id).put("type", "dismiss"), PendingIntent.FLAG_IMMUTABLE));
        List<Map> actions = (List<Map>) request.get("actions");
        for (Map action : actions == null ? List.<Map>of() : actions) {
            boolean reply = Boolean.TRUE.equals(action.get("reply"));
            JSONObject payload = new JSONObject().put("id", id).put("type", "action").put("action", action.get("id"));
            // The system adds the typed text to a reply's intent, so that one is mutable.
            Notification.Action.Builder button = new Notification.Action.Builder(0, (CharSequence) action.get("title"),
                    receiverIntent(context, "com.zallatia.u.notification.ACTION", payload,
                            reply ? PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_IMMUTABLE));
            if (reply) {
                button.addRemoteInput(new RemoteInput.Builder("u_input").setLabel((CharSequence) action.get("title")).build());
            }
            builder.addAction(button.build());
        }
        manager.notify(id, builder.build());
    }

    private static PendingIntent receiverIntent(Context context, String action, JSONObject payload, int mutability) {
        Intent intent = new Intent(action).setClassName(context, "com.zallatia.u.notification.UNotificationReceiver")
                .putExtra("u_notification", payload.toString());
        // The payload tells the intents of one notification apart; extras alone do not.
        return PendingIntent.getBroadcast(context, payload.toString().hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | mutability);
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

    /** The object's members in their order, their values as normalizeValue gives them. */
    public static LinkedHashMap jsonToMap(JSONObject json) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, normalizeValue(json.opt(key)));
        }
        return map;
    }

    /** A JSON value as the message codec takes it: objects as maps, arrays as lists, JSON null as null. */
    public static Object normalizeValue(Object value) {
        if (value instanceof JSONObject object) {
            return jsonToMap(object);
        }
        if (value instanceof JSONArray array) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(normalizeValue(array.opt(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }
}

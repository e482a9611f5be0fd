package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Notifications on "u/notifications": show one, schedule one (stored, and its alarm set) and cancel
 * a schedule; the presses of their actions and their dismissals go out on "u/notifications/events".
 */
public final class NotificationsPlugin implements MethodCallHandler, EventStreamHandler {
    public final Context context;

    public NotificationsPlugin(Context context, BinaryMessenger messenger) {
        this.context = context;
        new MethodChannelWrapper(messenger, "u/notifications").setMethodCallHandler(this);
        new ApiMessageChannel(messenger, "u/notifications/events").setStreamHandler(this);
    }

    @Override
    public void onMethodCall(MethodCallData call, MethodResultSink result) {
        try {
            switch (call.method) {
                case "show":
                    ScheduleManager.showNotification(context, (Map) call.arguments);
                    break;
                case "schedule": {
                    JSONObject schedule = new JSONObject((Map) call.arguments);
                    // Set first: a schedule whose alarm cannot be set (an unknown repeat) is not stored.
                    ScheduleManager.scheduleAlarm(context, schedule);
                    SharedPreferences preferences = context.getSharedPreferences("u_notifications", 0);
                    JSONObject schedules = new JSONObject(preferences.getString("schedules", "{}"));
                    preferences.edit().putString("schedules", schedules.put(schedule.getString("id"), schedule).toString()).apply();
                    break;
                }
                case "cancel":
                    ScheduleManager.cancelAlarm(context, ((Number) call.argument("id")).intValue());
                    break;
                default:
                    result.notImplemented();
                    return;
            }
            result.success(null);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public void onListen(Object arguments, EventStreamSink events) {
        handOverQueued(context, "u_notifications", events);
        NotificationEvents.sink = events;
    }

    @Override
    public void onCancel() {
        NotificationEvents.sink = null;
    }

    /** Sends the events queued under "events" in the preferences while no one listened, then forgets them. */
    static void handOverQueued(Context context, String preferencesName, EventStreamSink events) {
        SharedPreferences preferences = context.getSharedPreferences(preferencesName, 0);
        try {
            JSONArray queued = new JSONArray(preferences.getString("events", "[]"));
            for (int i = 0; i < queued.length(); i++) {
                events.send(ScheduleManager.normalizeValue(queued.get(i)));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        preferences.edit().remove("events").apply();
    }
}

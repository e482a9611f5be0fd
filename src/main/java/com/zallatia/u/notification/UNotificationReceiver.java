/*
 * Handles three notification broadcasts and ignores null or other actions. FIRE looks up the
 * stored schedule by its "id" extra and shows a notification from its "request" object. It then
 * re-arms the alarm or cancels it, depending on "repeat". DISMISS and ACTION both decode the
 * "u_notification" JSON payload, add any typed reply as "input", and queue it on the main thread;
 * ACTION also cancels the notification with the payload's id.
 */
package com.zallatia.u.notification;

import android.app.RemoteInput;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.MapFactory;
import unnamed.NotificationHelper;
import unnamed.ScheduleManager;
import unnamed.TaskRunnable;
import unnamed.GeneralUtils;

public final class UNotificationReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            CharSequence inputText;
            context.getClass();
            intent.getClass();
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            // Each case confirms the match with equals, so a different string that shares the hash
            // code returns without doing anything.
            switch (action.hashCode()) {
                case -1599858353:
                    if (!action.equals("com.zallatia.u.notification.DISMISS")) {
                        return;
                    }
                    break;
                case 549725873:
                    if (!action.equals("com.zallatia.u.notification.ACTION")) {
                        return;
                    }
                    break;
                case 376145265:
                    if (!action.equals("com.zallatia.u.notification.FIRE")) {
                        return;
                    }
                    // A missing extra gives 0, which is looked up as the key "0"; schedules are
                    // keyed by the id's decimal string.
                    int id = intent.getIntExtra("id", 0);
                    JSONObject schedule = (JSONObject) ScheduleManager.loadSchedules(context).get(String.valueOf(id));
                    if (schedule == null) {
                        return;
                    }
                    JSONObject jsonObjectWithCheck = schedule.getJSONObject("request");
                    jsonObjectWithCheck.getClass();
                    LinkedHashMap requestMap = ScheduleManager.jsonToMap(jsonObjectWithCheck);
                    // Each request value is normalized before display, in a map sized for the
                    // entry count.
                    LinkedHashMap request = new LinkedHashMap(MapFactory.mapCapacity(requestMap.size()));
                    for (Map.Entry entry : (Set<Map.Entry>) requestMap.entrySet()) {
                        request.put(entry.getKey(), ScheduleManager.normalizeValue(entry.getValue()));
                    }
                    ScheduleManager.showNotification(context, request);
                    // A missing "repeat" counts as "none", so a one-shot schedule has its alarm
                    // cancelled, and any other value re-arms it from the same stored schedule.
                    if (!GeneralUtils.equalsNullSafe(schedule.optString("repeat", "none"), "none")) {
                        ScheduleManager.scheduleAlarm(context, schedule);
                        return;
                    } else {
                        ScheduleManager.cancelAlarm(context, id);
                        return;
                    }
                default:
                    return;
            }
            // Only the DISMISS and ACTION cases reach this point, through their break statements.
            String payloadJson = intent.getStringExtra("u_notification");
            if (payloadJson == null) {
                return;
            }
            JSONObject payloadObject = new JSONObject(payloadJson);
            Map mapJsonToMap = ScheduleManager.jsonToMap(payloadObject);
            LinkedHashMap linkedHashMap = new LinkedHashMap((Map<Object, Object>) mapJsonToMap);
            Bundle resultsFromIntent = RemoteInput.getResultsFromIntent(intent);
            // Reply results exist only when the broadcast came through a remote input; the typed
            // text is stored under "u_input".
            if (resultsFromIntent != null && (inputText = resultsFromIntent.getCharSequence("u_input")) != null) {
                linkedHashMap.put("input", inputText.toString());
            }
            // The payload is queued on the main looper rather than handled inline in onReceive.
            new Handler(Looper.getMainLooper()).post(new TaskRunnable(16, linkedHashMap, context));
            if (GeneralUtils.equalsNullSafe(intent.getAction(), "com.zallatia.u.notification.ACTION")) {
                NotificationHelper notificationHelper = new NotificationHelper(context);
                Object obj = linkedHashMap.get("id");
                // A missing or non-numeric id falls back to 0, and a number such as 7.0 is
                // truncated by intValue to 7.
                Number number = obj instanceof Number ? (Number) obj : null;
                notificationHelper.notificationManager.cancel(null, number != null ? number.intValue() : 0);
            }
        } catch (JSONException e) {
            throw rethrow(e);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type, so the checked JSONException passes through
        // onReceive, whose signature cannot declare it.
        throw (T) thrown;
    }
}

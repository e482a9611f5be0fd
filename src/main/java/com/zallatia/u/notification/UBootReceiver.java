/*
 * Re-arms stored notification alarms when a broadcast arrives. It reads the JSON object of
 * schedules from the "u_notifications" preferences, copies each entry into an insertion-ordered
 * map, and passes each schedule to the alarm scheduler. Unless the action is a clock or time zone
 * change, and only with fine location permission, it also re-registers every saved location alarm.
 * A malformed stored entry surfaces as an unchecked JSONException.
 */
package com.zallatia.u.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Assertions;
import unnamed.IterableUtil;
import unnamed.KeyIterable;
import unnamed.ScheduleManager;
import unnamed.GeneralUtils;

public final class UBootReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            // These getClass calls act as null checks, so a null context or intent throws
            // NullPointerException before any work is done.
            context.getClass();
            intent.getClass();
            // Reschedule every stored notification
            SharedPreferences sharedPreferences = context.getSharedPreferences("u_notifications", 0);
            // A missing "schedules" key defaults to an empty object, so nothing is scheduled.
            JSONObject schedules = new JSONObject(sharedPreferences.getString("schedules", "{}"));
            Iterator<String> keys = schedules.keys();
            keys.getClass();
            KeyIterable iterable = IterableUtil.toIterable(keys);
            Map linkedHashMap = new LinkedHashMap();
            Iterator it = iterable.iterator();
            while (it.hasNext()) {
                Object key = it.next();
                // getJSONObject throws if an entry is not an object, which aborts the loop before
                // any alarm is scheduled.
                linkedHashMap.put(key, schedules.getJSONObject((String) key));
            }
            Iterator scheduleIterator = new LinkedHashMap(linkedHashMap).values().iterator();
            while (scheduleIterator.hasNext()) {
                ScheduleManager.scheduleAlarm(context, (JSONObject) scheduleIterator.next());
            }
            // Location alarms are re-registered except after clock or time zone changes
            if (!GeneralUtils.equalsNullSafe(intent.getAction(), "android.intent.action.TIME_SET") && !GeneralUtils.equalsNullSafe(intent.getAction(), "android.intent.action.TIMEZONE_CHANGED") && context.checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
                Object systemService = context.getSystemService("location");
                systemService.getClass();
                LocationManager locationManager = (LocationManager) systemService;
                Iterator alarmIterator = Assertions.loadLocationAlarms(context).iterator();
                while (alarmIterator.hasNext()) {
                    Assertions.registerLocationAlarm(context, locationManager, (Map) alarmIterator.next());
                }
            }
        } catch (JSONException e) {
            throw rethrow(e);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type at the call site, so the checked exception escapes
        // unchanged; the return type lets callers write throw rethrow(e).
        throw (T) thrown;
    }
}

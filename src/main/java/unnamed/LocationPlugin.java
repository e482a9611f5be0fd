/*
 * Registers itself as the handler of both channels as soon as it is built, then dispatches each
 * method call by name. A position request asks the GPS provider once, with delivery on the main
 * executor, and arms a delayed task on the main handler that holds the signal and the same result
 * handler. Reverse geocoding runs on Assertions.executor and posts its answer or its error back to
 * the main thread. Alarms are merged into a JSON object in the "u_geofences" preferences before
 * Assertions.registerLocationAlarm is called. The event sink is shared through
 * Assertions.geofenceSink.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Location on "u/location": the current position within a time limit, the addresses at a place,
 * and location alarms, whose entries and exits go out on "u/geofence/events".
 */
public final class LocationPlugin implements MethodCallHandler, EventStreamHandler {
    public final Context context;
    public final LocationManager locationManager;
    public final Geocoder geocoder;
    /**
     * Brings geocoder answers and errors back onto the main thread, and runs the position time
     * limit there.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public LocationPlugin(Context context, BinaryMessenger messenger) {
        this.context = context;
        locationManager = context.getSystemService(LocationManager.class);
        geocoder = new Geocoder(context);
        new MethodChannelWrapper(messenger, "u/location").setMethodCallHandler(this);
        new ApiMessageChannel(messenger, "u/geofence/events").setStreamHandler(this);
    }

    @Override
    public void onMethodCall(MethodCallData call, MethodResultSink result) {
        switch (call.method) {
            case "getCurrentPosition": {
                // The location callback and the delayed task both get this one handler, so either
                // of them can end the call.
                ResultHandler handler = new ResultHandler(result);
                CancellationSignal signal = new CancellationSignal();
                // Without a fix the platform answers null; the time limit answers then.
                locationManager.getCurrentLocation(LocationManager.GPS_PROVIDER, signal, MiscUtil.getMainExecutor(context), location -> {
                    if (location != null) {
                        handler.finish(PlatformHelper.locationToMap(location), null);
                    }
                });
                // The "timeout" argument is in ms and must be a number; when it is absent the cast
                // value is null and longValue throws, which the channel turns into an error reply.
                mainHandler.postDelayed(new TaskRunnable(13, signal, handler), ((Number) call.argument("timeout")).longValue());
                break;
            }
            case "reverseGeocode": {
                double latitude = ((Number) call.argument("latitude")).doubleValue();
                double longitude = ((Number) call.argument("longitude")).doubleValue();
                int maxResults = ((Number) call.argument("maxResults")).intValue();
                // The geocoder blocks on the network, so it runs off the main thread.
                Assertions.executor().execute(() -> {
                    try {
                        // getFromLocation throws IllegalArgumentException for a latitude outside
                        // -90 to 90 or a longitude outside -180 to 180; that case and IOException
                        // both answer with the "geocoder" error below.
                        mainHandler.post(new TaskRunnable(14, result, geocoder.getFromLocation(latitude, longitude, maxResults)));
                    } catch (IOException | IllegalArgumentException e) {
                        mainHandler.post(() -> result.error("geocoder", e.getMessage(), null));
                    }
                });
                break;
            }
            case "addAlarm": {
                Map alarm = (Map) call.arguments;
                SharedPreferences preferences = context.getSharedPreferences("u_geofences", 0);
                try {
                    JSONObject alarms = new JSONObject(preferences.getString("alarms", "{}"));
                    // The key is String.valueOf of the id, so ids 5 and "5" share one entry and a
                    // repeated id replaces the stored alarm; apply writes to disk in the
                    // background.
                    preferences.edit().putString("alarms", alarms.put(String.valueOf(alarm.get("id")), new JSONObject(alarm)).toString()).apply();
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                Assertions.registerLocationAlarm(context, locationManager, alarm);
                result.success(null);
                break;
            }
            default:
                result.notImplemented();
        }
    }

    @Override
    public void onListen(Object arguments, EventStreamSink events) {
        // Queued entries go to the new sink before it is published for new events.
        NotificationsPlugin.handOverQueued(context, "u_geofences", events);
        Assertions.geofenceSink = events;
    }

    @Override
    public void onCancel() {
        Assertions.geofenceSink = null;
    }
}

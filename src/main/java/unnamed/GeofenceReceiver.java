package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

/** Receives the location alarms' proximity alerts and hands {id, entering} to Dart, or queues it while no one listens. */
public final class GeofenceReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        new Handler(Looper.getMainLooper()).post(new TaskRunnable(12, MapFactory.of(new KeyValuePair("id", intent.getIntExtra("id", 0)),
                new KeyValuePair("entering", intent.getBooleanExtra(LocationManager.KEY_PROXIMITY_ENTERING, false))), context));
    }
}

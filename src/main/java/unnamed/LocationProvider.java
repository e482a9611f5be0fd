package unnamed;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/** The device's location, for the compass's true heading, when the user allows location. */
public final class LocationProvider {
    public final Context context;

    public LocationProvider(Context context) {
        this.context = context;
    }

    public boolean hasPermission() {
        return MiscUtil.getPermissionStatus(context, "android.permission.ACCESS_FINE_LOCATION") == 0
                || MiscUtil.getPermissionStatus(context, "android.permission.ACCESS_COARSE_LOCATION") == 0;
    }

    /** The newest of the enabled providers' last known locations; null when there is none. */
    public Location lastKnownLocation() {
        LocationManager manager = context.getSystemService(LocationManager.class);
        Location newest = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }
}

package unnamed;

import android.os.Build;

/** What this device runs, read once. */
public final class SystemInfo {
    /** The build fingerprint: maker, device, release and build. */
    public static final String description = Build.FINGERPRINT;

    private SystemInfo() {
    }
}

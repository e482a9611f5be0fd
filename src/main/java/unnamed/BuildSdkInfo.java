package unnamed;

import android.os.Build;

/** The Android SDK level that the device runs. */
public final class BuildSdkInfo {
    public static final Integer sdkVersion = Build.VERSION.SDK_INT;

    private BuildSdkInfo() {
    }
}

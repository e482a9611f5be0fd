/*
 * Stand-in for ARCore's ArCoreApk (ARCore is not served by a registry here). The device's
 * availability, and what it becomes once the install flow ends, are set by a test or the runner.
 */
package com.google.ar.core;

import android.app.Activity;
import android.content.Context;

public class ArCoreApk {
    public enum Availability {
        UNKNOWN_ERROR, UNKNOWN_CHECKING, UNSUPPORTED_DEVICE_NOT_CAPABLE, SUPPORTED_NOT_INSTALLED,
        SUPPORTED_APK_TOO_OLD, SUPPORTED_INSTALLED;

        public boolean isTransient() {
            return this == UNKNOWN_CHECKING;
        }
    }

    public enum InstallStatus { INSTALLED, INSTALL_REQUESTED }

    public static volatile Availability availability = Availability.SUPPORTED_INSTALLED;
    /** The availability after the install flow: SUPPORTED_INSTALLED when the user installs ARCore. */
    public static volatile Availability afterInstall = Availability.SUPPORTED_INSTALLED;

    private static final ArCoreApk INSTANCE = new ArCoreApk();

    public static ArCoreApk getInstance() {
        return INSTANCE;
    }

    public Availability checkAvailability(Context context) {
        return availability;
    }

    /** Starts the install flow unless ARCore is installed; the user's answer comes with the next check. */
    public InstallStatus requestInstall(Activity activity, boolean userRequestedInstall) {
        if (availability == Availability.SUPPORTED_INSTALLED) {
            return InstallStatus.INSTALLED;
        }
        availability = afterInstall;
        return InstallStatus.INSTALL_REQUESTED;
    }
}

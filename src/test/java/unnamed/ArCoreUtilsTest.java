/*
 * Checks the Dart error code that ArCoreUtils.classifyError gives each kind of exception, using
 * ARCore's own classes where the test has them and local classes for the rest.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import com.google.ar.core.exceptions.UnavailableArcoreNotInstalledException;
import com.google.ar.core.exceptions.UnavailableDeviceNotCompatibleException;

import org.junit.Test;

public class ArCoreUtilsTest {
    /** ARCore's other exceptions, known to classifyError by their names only. */
    static class UnavailableApkTooOldException extends Exception {
    }

    static class CameraNotAvailableException extends Exception {
    }

    static class UnavailableUserDeclinedInstallationException extends Exception {
    }

    static class UnavailableSdkTooOldException extends Exception {
    }

    @Test
    public void classifyErrorNamesTheCodeForEachException() {
        assertEquals("notInstalled", ArCoreUtils.classifyError(new UnavailableArcoreNotInstalledException()));
        // A missing or an outdated ARCore both map to notInstalled, while a declined install gives
        // cancelled.
        assertEquals("notInstalled", ArCoreUtils.classifyError(new UnavailableApkTooOldException()));
        assertEquals("sessionFailed", ArCoreUtils.classifyError(new CameraNotAvailableException()));
        assertEquals("cancelled", ArCoreUtils.classifyError(new UnavailableUserDeclinedInstallationException()));
        assertEquals("unsupported", ArCoreUtils.classifyError(new UnavailableSdkTooOldException()));
        assertEquals("unsupported", ArCoreUtils.classifyError(new UnavailableDeviceNotCompatibleException()));
        // A SecurityException means permission, and an IllegalStateException gives the same
        // sessionFailed as the camera exception.
        assertEquals("permission", ArCoreUtils.classifyError(new SecurityException()));
        assertEquals("sessionFailed", ArCoreUtils.classifyError(new IllegalStateException()));
    }
}

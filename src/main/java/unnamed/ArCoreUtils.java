/*
 * Wraps ArCore calls so callers get plain labels such as supported, needsInstall, unsupported or
 * unknown, or a map of feature booleans, instead of exceptions. checkAvailability,
 * queryFeatureSupport and requestInstall catch Throwable and fall back to a fixed value. The
 * methods share no state and can be called in any order.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.google.ar.core.ArCoreApk;
import com.google.ar.core.Config;
import com.google.ar.core.Session;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class ArCoreUtils {
  public static String checkAvailability(Context context) {
    String result;
    try {
      ArCoreApk.Availability availability = ArCoreApk.getInstance().checkAvailability(context);
      // The availability check may still be resolving; poll up to 20 times, 100 ms apart.
      for (int i = 0; availability.isTransient() && i < 20; i++) {
        // Blocks the calling thread for up to about 2 seconds in total, and an interrupt here
        // lands in the catch and yields unknown.
        Thread.sleep(100L);
        availability = ArCoreApk.getInstance().checkAvailability(context);
      } 
      switch (availability) {
        case SUPPORTED_INSTALLED:
          result = "supported";
          break;
        case SUPPORTED_APK_TOO_OLD:
        case SUPPORTED_NOT_INSTALLED:
          result = "needsInstall";
          break;
        case UNSUPPORTED_DEVICE_NOT_CAPABLE:
          result = "unsupported";
          break;
        // Covers states still transient after the 20 polls, along with the remaining unknown
        // states.
        default:
          result = "unknown";
          break;
      } 
    } catch (Throwable th) {
      result = "unknown";
    } 
    return result;
  }
  
  public static String classifyError(Throwable th) {
    // Matching is by simple class name, so a subclass with a different name falls to the default
    // sessionFailed.
    switch (th.getClass().getSimpleName()) {
      case "UnavailableArcoreNotInstalledException":
      case "UnavailableApkTooOldException":
        return "notInstalled";
      case "CameraNotAvailableException":
        return "sessionFailed";
      case "UnavailableUserDeclinedInstallationException":
        return "cancelled";
      case "UnavailableSdkTooOldException":
      case "UnavailableDeviceNotCompatibleException":
        return "unsupported";
      case "SecurityException":
        return "permission";
      default:
        return "sessionFailed";
    } 
  }
  
  public static Map queryFeatureSupport(Context context) {
    Map result;
    try {
      Session session = new Session(context);
      boolean depth;
      // Each probe has its own try, so one failing query reports false without losing the others.
      try {
        depth = session.isDepthModeSupported(Config.DepthMode.AUTOMATIC);
      } catch (Throwable th) {
        depth = false;
      } 
      boolean geospatial;
      try {
        geospatial = session.isGeospatialModeSupported(Config.GeospatialMode.ENABLED);
      } catch (Throwable th) {
        geospatial = false;
      } 
      boolean semantics;
      try {
        semantics = session.isSemanticModeSupported(Config.SemanticMode.ENABLED);
      } catch (Throwable th) {
        semantics = false;
      } 
      // LinkedHashMap keeps the keys in insertion order: depth, geospatial, semantics.
      Map<String, Object> features = new LinkedHashMap<>();
      features.put("depth", depth);
      features.put("geospatial", geospatial);
      features.put("semantics", semantics);
      session.close();
      result = features;
    } catch (Throwable th) {
      // Reached when the Session cannot be created, so the caller gets an empty map rather than
      // three false values.
      result = Collections.emptyMap();
    } 
    return result;
  }
  
  public static void requestInstall(Activity activity) {
    String result;
    try {
      ArCoreApk.InstallStatus installStatus = ArCoreApk.getInstance().requestInstall(activity, true);
      switch (installStatus) {
        case INSTALLED:
          result = "supported";
          break;
        default:
          result = "needsInstall";
          break;
      } 
    } catch (Throwable th) {
      result = "unsupported";
    } 
  }
}

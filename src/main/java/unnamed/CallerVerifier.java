/*
 * Decides whether an activity launch came from this app, and withholds intent string extras
 * otherwise. A non-exported activity is accepted outright; otherwise, or if that lookup fails, the
 * launcher is compared with this app. getTrustedStringExtra returns null when there is no intent
 * or the check fails.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

public abstract class CallerVerifier {
	public static boolean isTrustedCaller(HostActivity activity) {
			try {
				PackageManager pm = activity.getPackageManager();
				ComponentName component = activity.getComponentName();
				if (pm != null && component != null) {
					ActivityInfo activityInfo = pm.getActivityInfo(component, 0);
					if (!activityInfo.exported) {
						return true;
					}
				}
			} catch (PackageManager.NameNotFoundException | NullPointerException e) {
				// fall back to checking the caller below
			}

		// Android 14 and later compare the launching UID with this process's UID; older versions
		// compare package names, and a null calling package fails.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
			if (activity.getLaunchedFromUid() == Process.myUid()) {
				return true;
			}
		} else {
			String callingPackage = activity.getCallingPackage();
			if (callingPackage != null) {
				return callingPackage.equals(activity.getPackageName());
			}
		}

		return false;
	}

	public static String getTrustedStringExtra(HostActivity activity, String key) {
		Intent intent = activity.getIntent();
		if (intent == null) {
			return null;
		} else {
			return !isTrustedCaller(activity) ? null : intent.getStringExtra(key);
		}
	}
}

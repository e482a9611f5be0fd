package unnamed;

import android.util.Log;

/** Logs what no caller is told of. */
public final class Logger {

    private Logger() {
    }

    public static void error(String message) {
        Log.e("Logger", message);
    }

    public static void warn(String tag, String message, Throwable error) {
        Log.w(tag, message, error);
    }
}

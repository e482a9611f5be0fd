package unnamed;

import android.util.Log;

/** Builds error messages, and logs errors that no caller is told of. */
public final class ErrorReporter {

    private ErrorReporter() {
    }

    public static String concat(String first, String second, String third) {
        return first + second + third;
    }

    /** The prefix followed by the index, e.g. "at index 2". */
    public static String describeIndex(int index, String prefix) {
        return prefix + index;
    }

    /** Logs an error that has no caller to report it to. */
    public static void report(Throwable error) {
        Log.e("ErrorReporter", error.toString(), error);
    }
}

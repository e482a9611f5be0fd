package unnamed;

import android.util.Log;

/** Builds error messages, and logs errors that no caller is told of. */
public final class ErrorReporter {

    private ErrorReporter() {
    }

    public static String concat(String first, String second, String third) {
        return first + second + third;
    }

    /** The two texts each followed by its value, e.g. "left: 5, right: 3". */
    public static String join(int first, int second, String firstText, String secondText) {
        return firstText + first + secondText + second;
    }

    /** The prefix followed by the index, e.g. "at index 2". */
    public static String describeIndex(int index, String prefix) {
        return prefix + index;
    }

    /** The ordinal of a state numbered from 1 (1 gives 0). */
    public static int ordinal(int state) {
        return state - 1;
    }

    /** Logs an error that has no caller to report it to. */
    public static void report(Throwable error) {
        Log.e("ErrorReporter", error.toString(), error);
    }
}

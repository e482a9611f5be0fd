package unnamed;

import android.os.Bundle;

/** The error of a session result: its code and, when given, a message. */
public final class EventError {
    public final int code;
    public final String message;

    public EventError(int code) {
        this(code, null);
    }

    public EventError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /** Keys "0" (code) and "1" (message). */
    public static EventError fromBundle(Bundle bundle) {
        return new EventError(bundle.getInt("0"), bundle.getString("1"));
    }
}

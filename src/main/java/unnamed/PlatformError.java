package unnamed;

import android.util.Log;

import java.util.Arrays;
import java.util.List;

/** An error of a Pigeon call: a code, a message and optional details, as the Dart side sees them. */
public class PlatformError extends RuntimeException {
    public final String code;
    public final Object details;

    public PlatformError(String code, String message, Object details) {
        super(message);
        this.code = code;
        this.details = details;
    }

    /** A failed call's Pigeon reply: [code, message, details]; any other throwable gives its class, text and trace. */
    public static List<Object> wrap(Throwable error) {
        if (error instanceof PlatformError) {
            PlatformError platformError = (PlatformError) error;
            return Arrays.asList(platformError.code, platformError.getMessage(), platformError.details);
        }
        return Arrays.asList(error.getClass().getSimpleName(), error.toString(),
                "Cause: " + error.getCause() + ", Stacktrace: " + Log.getStackTraceString(error));
    }
}

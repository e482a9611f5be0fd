package unnamed;

/** An error of a Pigeon call: a code, a message and optional details, as the Dart side sees them. */
public class PlatformError extends RuntimeException {
    public final String code;
    public final Object details;

    public PlatformError(String code, String message, Object details) {
        super(message);
        this.code = code;
        this.details = details;
    }
}

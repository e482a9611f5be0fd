package unnamed;

/** A failure of the player while it handles a message. */
public final class PlaybackError extends Exception {

    public PlaybackError(String message, Throwable cause) {
        super(message, cause);
    }
}

package unnamed;

import java.util.NoSuchElementException;

/** Thrown on receiving from a channel that was closed without a cause. */
public final class ChannelClosedException extends NoSuchElementException {
    public ChannelClosedException(String message) {
        super(message);
    }
}

package unnamed;

import java.util.concurrent.CancellationException;

/** The receiving end of a channel: the channel that is read, and cancel to stop receiving. */
public interface ConsumerScope {
    ElementChannel getChannel();

    /** Stops receiving; a null cause means the elements were all taken. */
    void cancel(CancellationException cause);
}

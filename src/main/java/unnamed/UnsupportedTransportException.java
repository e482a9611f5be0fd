package unnamed;

/** A server that refused the transport of a SETUP that did not ask for TCP. */
public final class UnsupportedTransportException extends RtspPlaybackException {

    public UnsupportedTransportException(String message) {
        super(message);
    }
}

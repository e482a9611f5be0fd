package unnamed;

/** A server that refused the transport of a SETUP that did not ask for TCP (≈ media3 RtspUdpUnsupportedTransportException). */
public final class UnsupportedTransportException extends RtspPlaybackException {

    public UnsupportedTransportException(String message) {
        super(message);
    }
}

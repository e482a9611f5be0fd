/*
 * An IOException that carries either a message or the cause of the failure.
 */
package unnamed;

import java.io.IOException;

/** An RTSP session that failed. */
public class RtspPlaybackException extends IOException {

    public RtspPlaybackException(String message) {
        super(message);
    }

    public RtspPlaybackException(Throwable cause) {
        super(cause);
    }
}

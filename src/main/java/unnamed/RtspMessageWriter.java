package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** Writes RTSP messages to the server's connection. */
public final class RtspMessageWriter {
    public final OutputStream output;

    public RtspMessageWriter(OutputStream output) {
        this.output = output;
    }

    /** The lines go out joined by CRLF; a failed write is ignored. */
    public void send(List message) {
        try {
            output.write(String.join("\r\n", message).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // The connection's reader reports a lost connection.
        }
    }
}

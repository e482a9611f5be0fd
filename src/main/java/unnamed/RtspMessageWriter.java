package unnamed;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** Writes RTSP messages to the server's connection. */
public final class RtspMessageWriter {
    public final OutputStream output;

    public RtspMessageWriter(OutputStream output) {
        this.output = output;
    }

    /** The lines go out joined by CRLF (TaskRunnable task 1); a failed write is ignored. */
    public void send(List message) {
        new TaskRunnable(1, this, String.join(RtspMessages.lineSeparator, message).getBytes(StandardCharsets.UTF_8)).run();
    }
}

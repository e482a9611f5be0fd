package unnamed;

import java.nio.ByteBuffer;

/** Receives the reply to a binary message; null means no reply. */
public interface BinaryReply {
    void reply(ByteBuffer reply);
}

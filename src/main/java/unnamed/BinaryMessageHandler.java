package unnamed;

import java.nio.ByteBuffer;

/** Handles a binary message sent on a channel, answering it exactly once through the reply. */
public interface BinaryMessageHandler {
    void onMessage(ByteBuffer message, BinaryReply reply);
}

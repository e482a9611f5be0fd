package unnamed;

import java.nio.ByteBuffer;

/** Carries binary messages between the app's channels and the Dart side, by channel name. */
public interface BinaryMessenger {

    /** Sends a message to the Dart side; the callback, if any, gets its reply (null when nothing answers). */
    void send(String channel, ByteBuffer message, BinaryReply callback);

    /** Sets the handler of the messages that the Dart side sends on a channel; null removes it. */
    void setMessageHandler(String channel, BinaryMessageHandler handler);
}

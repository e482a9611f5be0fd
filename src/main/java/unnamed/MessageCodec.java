package unnamed;

import java.nio.ByteBuffer;

/** Turns the values of a message channel into bytes and back. */
public interface MessageCodec<T> {
    ByteBuffer encodeMessage(T message);

    T decodeMessage(ByteBuffer message);
}

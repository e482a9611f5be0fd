package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The envelopes of method and event channels over the standard message format. A call is the
 * method name then its arguments; a reply is 0 then the result, or 1 then code, message and details.
 */
public final class StandardMethodCodec {

    public static final StandardMethodCodec INSTANCE = new StandardMethodCodec(new StandardMessageCodec());

    public final StandardMessageCodec messageCodec;

    public StandardMethodCodec(StandardMessageCodec messageCodec) {
        this.messageCodec = messageCodec;
    }

    public MethodCallData decodeMethodCall(ByteBuffer message) {
        message.order(ByteOrder.LITTLE_ENDIAN);
        Object method = messageCodec.readValue(message);
        Object arguments = messageCodec.readValue(message);
        if (!(method instanceof String) || message.hasRemaining()) {
            throw new IllegalArgumentException("Method call corrupted");
        }
        return new MethodCallData((String) method, arguments);
    }

    public ByteBuffer encodeSuccessEnvelope(Object result) {
        WriteBuffer stream = new WriteBuffer();
        stream.write(0);
        messageCodec.writeValue(stream, result);
        return stream.toByteBuffer();
    }

    public ByteBuffer encodeErrorEnvelope(String code, String message, Object details) {
        WriteBuffer stream = new WriteBuffer();
        stream.write(1);
        messageCodec.writeValue(stream, code);
        messageCodec.writeValue(stream, message);
        messageCodec.writeValue(stream, details);
        return stream.toByteBuffer();
    }
}

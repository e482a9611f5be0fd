/*
 * Stand-in for the Dart side of the app's channels, for the runner and the tests. It encodes
 * method calls, messages and stream requests as Flutter's Dart side does, dispatches them through
 * the engine stand-in's messenger, decodes the replies, and receives what the app sends to Dart.
 */
package dartside;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import io.flutter.embedding.engine.dart.DartExecutor;
import unnamed.BinaryReply;
import unnamed.WebViewPigeonCodec;
import unnamed.StandardMessageCodec;
import unnamed.WriteBuffer;

public final class DartSide implements DartExecutor.DartReceiver {

    /** The reply to a call or message; filled when it arrives. */
    public static final class Reply {
        public boolean done;
        public boolean notImplemented;
        public boolean error;
        public Object result;
        public String code;
        public String message;
        public Object details;

        @Override
        public String toString() {
            if (!done) {
                return "pending";
            }
            if (notImplemented) {
                return "notImplemented";
            }
            if (error) {
                return "error " + code + " " + Json.print(message) + " " + Json.print(details);
            }
            return Json.print(result);
        }
    }

    /** An object that the Dart side knows by its instance manager identifier; it is sent as a reference. */
    public record Instance(long identifier) {
    }

    /** One codec for everything: the standard format, the web view enums and instance references on top. */
    public static final StandardMessageCodec CODEC = new WebViewPigeonCodec() {
        @Override
        public Object readValueOfType(byte type, ByteBuffer buffer) {
            return type == (byte) 128 ? new Instance(((Number) readValue(buffer)).longValue()) : super.readValueOfType(type, buffer);
        }

        @Override
        public void writeValue(WriteBuffer stream, Object value) {
            if (value instanceof Instance instance) {
                stream.write(128);
                super.writeValue(stream, instance.identifier());
            } else {
                super.writeValue(stream, value);
            }
        }
    };

    private final DartExecutor executor;
    private final Map<String, List<Object>> streams = new HashMap<>();
    public Consumer<String> out = line -> { };

    public DartSide(DartExecutor executor) {
        this.executor = executor;
        executor.setDartReceiver(this);
    }

    /** A method call; the reply may come later, as the app answers. */
    public Reply call(String channel, String method, Object arguments, Consumer<Reply> onReply) {
        WriteBuffer stream = new WriteBuffer();
        CODEC.writeValue(stream, method);
        CODEC.writeValue(stream, arguments);
        Reply reply = new Reply();
        executor.dispatchMessageFromDart(channel, stream.toByteBuffer(), envelope -> {
            decodeEnvelope(envelope, reply);
            onReply.accept(reply);
        });
        return reply;
    }

    public Reply call(String channel, String method, Object arguments) {
        return call(channel, method, arguments, reply -> { });
    }

    /** A message on a message channel, as Pigeon sends it: every int as a 64-bit one. */
    public Reply send(String channel, Object message, Consumer<Reply> onReply) {
        Reply reply = new Reply();
        executor.dispatchMessageFromDart(channel, CODEC.encodeMessage(longInts(message)), bytes -> {
            reply.done = true;
            reply.result = bytes == null ? null : CODEC.decodeMessage(bytes);
            onReply.accept(reply);
        });
        return reply;
    }

    private static Object longInts(Object value) {
        if (value instanceof Integer number) {
            return number.longValue();
        }
        return value instanceof List<?> list ? list.stream().map(DartSide::longInts).toList() : value;
    }

    /** Starts listening on an event channel; the events collect in the list as they come. */
    public List<Object> listen(String channel) {
        List<Object> events = streams.computeIfAbsent(channel, name -> new ArrayList<>());
        Reply reply = call(channel, "listen", null);
        if (reply.error) {
            throw new IllegalStateException("listen " + channel + ": " + reply);
        }
        return events;
    }

    @Override
    public void onMessage(String channel, ByteBuffer message, BinaryReply reply) {
        List<Object> events = streams.get(channel);
        if (events != null) {
            Reply event = new Reply();
            decodeEnvelope(message, event);
            events.add(event.error ? event : event.result);
            out.accept("event " + channel + " " + event);
        } else if (channel.equals("flutter/navigation")) {
            // The engine's JSON method calls, printed as the JSON that they are.
            out.accept("message " + channel + " " + StandardCharsets.UTF_8.decode(message));
        } else {
            out.accept("message " + channel + " " + Json.print(message == null ? null : CODEC.decodeMessage(message)));
        }
        reply.reply(null);
    }

    private static void decodeEnvelope(ByteBuffer envelope, Reply reply) {
        reply.done = true;
        if (envelope == null || !envelope.hasRemaining()) {
            reply.notImplemented = true;
            return;
        }
        envelope.order(java.nio.ByteOrder.LITTLE_ENDIAN);
        if (envelope.get() == 0) {
            reply.result = CODEC.readValue(envelope);
        } else {
            reply.error = true;
            reply.code = (String) CODEC.readValue(envelope);
            reply.message = (String) CODEC.readValue(envelope);
            reply.details = CODEC.readValue(envelope);
        }
    }
}

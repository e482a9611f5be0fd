package unnamed;

import android.util.Log;

import java.util.function.Consumer;

/**
 * A named channel over the messenger, in one of two roles. Built with a codec it is a message
 * channel: each message is decoded and handed to a {@link TaskBody}, whose reply goes back encoded.
 * Built without one it is an event channel: the Dart side's "listen" and "cancel" calls start and
 * stop a stream, whose events go out as success envelopes.
 */
public class ApiMessageChannel {
    public final BinaryMessenger messenger;
    public final String name;
    public final MessageCodec<Object> codec;

    public ApiMessageChannel(BinaryMessenger messenger, String name) {
        this(messenger, name, null, 0);
    }

    /** The last argument is the value that generated Pigeon code passes (3); nothing depends on it. */
    @SuppressWarnings("unchecked")
    public ApiMessageChannel(BinaryMessenger messenger, String name, MessageCodec<?> codec, int mode) {
        this.messenger = messenger;
        this.name = name;
        this.codec = (MessageCodec<Object>) codec;
    }

    /** Sends a message to the Dart side; the callback gets the decoded reply, null when nothing answers. */
    public void send(Object message, Consumer<Object> callback) {
        messenger.send(name, codec.encodeMessage(message), reply -> callback.accept(codec.decodeMessage(reply)));
    }

    public void setMessageHandler(TaskBody handler) {
        messenger.setMessageHandler(name, handler == null ? null
                : (message, reply) -> handler.execute(codec.decodeMessage(message), new ResultSink(codec, reply)));
    }

    public void setStreamHandler(EventStreamHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : new EventStream(handler));
    }

    private final class EventStream implements BinaryMessageHandler {
        private final EventStreamHandler handler;
        private EventStreamSink activeSink;

        EventStream(EventStreamHandler handler) {
            this.handler = handler;
        }

        @Override
        public void onMessage(java.nio.ByteBuffer message, BinaryReply reply) {
            StandardMethodCodec codec = StandardMethodCodec.INSTANCE;
            MethodCallData call = codec.decodeMethodCall(message);
            try {
                if ("listen".equals(call.method)) {
                    // A second listen restarts the stream: the old one is cancelled first.
                    if (activeSink != null) {
                        activeSink.active = false;
                        handler.onCancel();
                    }
                    activeSink = new EventStreamSink(messenger, name);
                    handler.onListen(call.arguments, activeSink);
                    reply.reply(codec.encodeSuccessEnvelope(null));
                } else if ("cancel".equals(call.method)) {
                    if (activeSink == null) {
                        reply.reply(codec.encodeErrorEnvelope("error", "No active stream to cancel", null));
                        return;
                    }
                    activeSink.active = false;
                    activeSink = null;
                    handler.onCancel();
                    reply.reply(codec.encodeSuccessEnvelope(null));
                } else {
                    reply.reply(null);
                }
            } catch (RuntimeException e) {
                Log.e("EventChannel#" + name, "Failed to " + call.method + " event stream", e);
                reply.reply(codec.encodeErrorEnvelope("error", e.getMessage(), null));
            }
        }
    }
}

/*
 * Stand-in for Flutter's DartExecutor, the engine's binary messenger. There is no Dart VM here:
 * what the app sends goes to the Dart side's receiver in the same process (the runner or a test),
 * and what that side dispatches goes to the app's channel handlers. As in the engine, a message
 * holds the bytes before its buffer's position.
 */
package io.flutter.embedding.engine.dart;

import android.util.Log;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import unnamed.BinaryMessageHandler;
import unnamed.BinaryMessenger;
import unnamed.BinaryReply;

public final class DartExecutor implements BinaryMessenger {

    /** The Dart side: receives what the app sends, and may answer through the reply. */
    public interface DartReceiver {
        void onMessage(String channel, ByteBuffer message, BinaryReply reply);
    }

    private final Map<String, BinaryMessageHandler> handlers = new HashMap<>();
    private DartReceiver dartReceiver;

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public void send(String channel, ByteBuffer message, BinaryReply callback) {
        BinaryReply reply = callback != null ? received -> callback.reply(readable(received)) : received -> { };
        if (dartReceiver != null) {
            dartReceiver.onMessage(channel, readable(message), reply);
        } else {
            reply.reply(null);
        }
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    public void setDartReceiver(DartReceiver receiver) {
        this.dartReceiver = receiver;
    }

    /**
     * A message from the Dart side to the app's handler of the channel; no handler answers null.
     * As in the engine, a handler's exception is logged and the message answered with null.
     */
    public void dispatchMessageFromDart(String channel, ByteBuffer message, BinaryReply reply) {
        BinaryMessageHandler handler = handlers.get(channel);
        if (handler == null) {
            reply.reply(null);
            return;
        }
        try {
            handler.onMessage(readable(message), received -> reply.reply(readable(received)));
        } catch (Exception e) {
            Log.e("DartMessenger", "Uncaught exception in binary message listener", e);
            reply.reply(null);
        }
    }

    /** Called when the engine is destroyed: no channel answers any more. */
    public void onDetachedFromJNI() {
        handlers.clear();
    }

    private static ByteBuffer readable(ByteBuffer message) {
        if (message == null) {
            return null;
        }
        ByteBuffer copy = message.duplicate();
        copy.flip();
        return ByteBuffer.allocateDirect(copy.remaining()).put(copy).flip();
    }
}

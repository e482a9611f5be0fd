/*
 * Installs one message handler under the channel name. The handler decodes each message with
 * StandardMethodCodec and passes it on with a sink whose three methods each send one reply, and a
 * thrown RuntimeException becomes an error reply.
 */
package unnamed;

import android.util.Log;

/** A method channel: calls from the Dart side go to the handler, and its result goes back as an envelope. */
public class MethodChannelWrapper {
    public final BinaryMessenger messenger;
    public final String name;

    public MethodChannelWrapper(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        // A null handler removes the channel's handler from the messenger.
        messenger.setMessageHandler(name, handler == null ? null : (message, reply) -> {
            StandardMethodCodec codec = StandardMethodCodec.INSTANCE;
            try {
                handler.onMethodCall(codec.decodeMethodCall(message), new MethodResultSink() {
                    @Override
                    public void success(Object result) {
                        reply.reply(codec.encodeSuccessEnvelope(result));
                    }

                    @Override
                    public void error(String code, String errorMessage, Object details) {
                        reply.reply(codec.encodeErrorEnvelope(code, errorMessage, details));
                    }

                    @Override
                    public void notImplemented() {
                        // An empty reply is how Flutter reports a method that the platform side
                        // does not implement.
                        reply.reply(null);
                    }
                });
            } catch (RuntimeException e) {
                Log.e("MethodChannel#" + name, "Failed to handle method call", e);
                // The code is "error" and the details are the stack trace; decoding failures land
                // here too.
                reply.reply(codec.encodeErrorEnvelope("error", e.getMessage(), Log.getStackTraceString(e)));
            }
        });
    }
}

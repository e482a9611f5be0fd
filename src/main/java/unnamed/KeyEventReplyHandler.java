/*
 * Converts the framework's binary reply to a key event into a boolean handled flag passed to the
 * callback.
 */
package unnamed;

import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class KeyEventReplyHandler implements BinaryReply {
    public final KeyEventCallback callback;

    public KeyEventReplyHandler(KeyEventCallback callback) {
        this.callback = callback;
    }

    @Override
    public void reply(ByteBuffer reply) {
        boolean handled = false;
        if (reply != null) {
            ((Buffer) reply).rewind();
            if (reply.capacity() != 0) {
                handled = reply.get() != 0;
            }
        } else {
            Log.w("KeyEmbedderResponder", "A null reply was received when sending a key event to the framework.");
        }
        callback.onKeyEventHandled(handled);
    }
}

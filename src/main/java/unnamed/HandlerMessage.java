package unnamed;

import android.os.Message;

/** A message of a {@link HandlerWrapper}; it lets go of the message once it is sent or recycled. */
public final class HandlerMessage {
    public Message message;

    public HandlerMessage(Message message) {
        this.message = message;
    }

    public void sendToTarget() {
        message.sendToTarget();
        recycle();
    }

    public void recycle() {
        message = null;
    }
}

package unnamed;

/** A message of a given type and payload for a target of the player; the sender can learn when it is processed. */
public final class PlayerMessage {
    /** Handles the messages sent to it. */
    public interface Target {
        void handleMessage(int type, Object payload) throws PlaybackError;
    }

    public final Target target;
    public final int type;
    public final Object payload;
    public boolean processed;
    public boolean delivered;

    public PlayerMessage(Target target, int type, Object payload) {
        this.target = target;
        this.type = type;
        this.payload = payload;
    }

    public synchronized void markAsProcessed(boolean delivered) {
        this.delivered |= delivered;
        processed = true;
        notifyAll();
    }
}

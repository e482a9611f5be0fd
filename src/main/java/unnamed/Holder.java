package unnamed;

import android.os.Handler;

/** A renderer's event dispatcher: its events are posted on the handler and reported through the player. */
public class Holder {
    /** Null when the renderer has no listener; its events are then dropped. */
    public final Handler handler;
    public final Player player;

    public Holder(Handler handler, Player player) {
        this.handler = handler;
        this.player = player;
    }
}

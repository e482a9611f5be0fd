/*
 * Stand-in for media3's detector of a stuck player, which listens to the player on its handler:
 * the stand-in player never gets stuck, so it watches nothing and has no listener.
 */
package unnamed;

public final class PlayerObserver {
    public final HandlerWrapper handler;
    public final ExoMediaPlayer player;
    public final Object listener;

    public PlayerObserver(HandlerWrapper handler, ExoMediaPlayer player, Object listener) {
        this.handler = handler;
        this.player = player;
        this.listener = listener;
    }
}

package unnamed;

/** A player task that runs once a controller's media items and start position are ready. */
public interface StartPositionListener {
    void onComplete(Object player, Response items);
}

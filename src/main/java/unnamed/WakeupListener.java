package unnamed;

/** Wakes the player's playback thread when a renderer can take more data. */
public interface WakeupListener {
    void onWakeup();
}

package unnamed;

/** The audio renderer as its sink's events reach it: its event dispatcher, wake-up listener and capabilities listener. */
public class AudioRenderer {
    public final Holder eventDispatcher;
    /** Woken when offloaded playback wants more data; set by the player. */
    public WakeupListener wakeupListener;
    public final Object lock = new Object();
    /** The listener for changes of the renderer's capabilities, guarded by lock. */
    public CapabilitiesListener session;

    public AudioRenderer(Holder eventDispatcher) {
        this.eventDispatcher = eventDispatcher;
    }
}

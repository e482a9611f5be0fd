package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The player's core: its analytics, listeners, video output and the handler of its internal playback
 * thread; as the audio sink, its output, the listener that its events go to and its offload state.
 */
public final class PlayerCore {
    /** Audio tracks of all sinks whose release is still under way. */
    public static final AtomicInteger pendingReleaseCount = new AtomicInteger();

    public final EventDispatcher eventDispatcher;
    public final HandlerWrapper handler;
    public final ListenerList listeners = new ListenerList();
    /** The surface or other output that video is rendered to. */
    public Object videoOutput;
    public VideoSize videoSize;
    /** The format of the video that the renderer reads; null while it is disabled. */
    public Format videoFormat;

    /** The sink's current output: events of an earlier one are stale. */
    public AudioOutputEvent activeMessage;
    public ClientListener listener;
    public AudioOutputConfig state;
    public AudioOutput audioOutput;
    /** When the sink last fed its output, in elapsed realtime milliseconds. */
    public long startTimeMs;
    /** Set while playing: only then does offloaded playback that wants data wake the renderer. */
    public boolean wakeupEnabled;
    public boolean endOfStreamPending;
    public boolean endOfStreamReached;

    public PlayerCore(EventDispatcher eventDispatcher, HandlerWrapper handler) {
        this.eventDispatcher = eventDispatcher;
        this.handler = handler;
    }
}

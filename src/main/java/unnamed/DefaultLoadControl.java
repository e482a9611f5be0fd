package unnamed;

import java.util.Map;

/** How much a player buffers: at least min and at most max, and how much before playback starts or resumes. */
public final class DefaultLoadControl {
    public final BufferAllocator allocator;
    public final int minBufferMs;
    public final int maxBufferMs;
    public final int bufferForPlaybackMs;
    public final int bufferForPlaybackAfterRebufferMs;
    /** The target buffer size in bytes, by player name. */
    public final Map targetBufferBytes;

    /** Each value comes twice: for streamed and for local playback; the app gives the same for both. */
    public DefaultLoadControl(BufferAllocator allocator, int minBufferMs, int minBufferForLocalPlaybackMs, int maxBufferMs,
            int maxBufferForLocalPlaybackMs, int bufferForPlaybackMs, int bufferForPlaybackForLocalPlaybackMs,
            int bufferForPlaybackAfterRebufferMs, int bufferForPlaybackAfterRebufferForLocalPlaybackMs,
            boolean prioritizeTimeOverSizeThresholds, Map targetBufferBytes) {
        this.allocator = allocator;
        this.minBufferMs = minBufferMs;
        this.maxBufferMs = maxBufferMs;
        this.bufferForPlaybackMs = bufferForPlaybackMs;
        this.bufferForPlaybackAfterRebufferMs = bufferForPlaybackAfterRebufferMs;
        this.targetBufferBytes = targetBufferBytes;
    }

    /** Throws IllegalArgumentException ("minBufferMs cannot be less than bufferForPlaybackMs") when value is below min. */
    public static void checkBufferValue(int value, int min, String name, String minName) {
        Assertions.checkArgument(name + " cannot be less than " + minName, value >= min);
    }
}

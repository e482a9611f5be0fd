/*
 * Stand-in for media3's AudioAttributes, which the player hands its audio output: the stand-in
 * player plays no sound, so it only keeps them.
 */
package unnamed;

public final class AudioAttributes {
    /** 2 music, 3 movie. */
    public final int contentType;
    public final int flags;
    /** 1 media. */
    public final int usage;
    public final int allowedCapturePolicy;
    public final int spatializationBehavior;
    public final boolean isContentSpatialized;
    public final boolean playbackHapticsEnabled;

    public AudioAttributes(int contentType, int flags, int usage, int allowedCapturePolicy, int spatializationBehavior,
            boolean isContentSpatialized, boolean playbackHapticsEnabled) {
        this.contentType = contentType;
        this.flags = flags;
        this.usage = usage;
        this.allowedCapturePolicy = allowedCapturePolicy;
        this.spatializationBehavior = spatializationBehavior;
        this.isContentSpatialized = isContentSpatialized;
        this.playbackHapticsEnabled = playbackHapticsEnabled;
    }
}

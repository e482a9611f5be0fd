/*
 * Stand-in for media3's AudioAttributes, which the player hands its audio output: the stand-in
 * player plays no sound, so it only keeps the content type.
 */
package unnamed;

public final class AudioAttributes {
    /** 2 music, 3 movie. */
    public final int contentType;

    public AudioAttributes(int contentType, int flags, int usage, int allowedCapturePolicy, int spatializationBehavior,
            boolean isContentSpatialized, boolean playbackHapticsEnabled) {
        this.contentType = contentType;
    }
}

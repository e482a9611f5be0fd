package unnamed;

/** A video's width, height and rotation in degrees, as they are reported to the Dart side. */
public final class VideoSizeInfo {
    public final Object first;
    public final Object second;
    public final Integer third;

    public VideoSizeInfo(int width, int height, int rotation) {
        first = width;
        second = height;
        third = rotation;
    }
}

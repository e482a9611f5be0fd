package unnamed;

import android.graphics.Bitmap;

/** An image that an AR session is to find: its name, its picture and its width in the world in metres. */
public final class ReferenceImage {
    public final String name;
    public final Bitmap bitmap;
    public final Float widthMeters;

    public ReferenceImage(String name, Bitmap bitmap, Float widthMeters) {
        this.name = name;
        this.bitmap = bitmap;
        this.widthMeters = widthMeters;
    }
}

/*
 * Stand-in for media3's DataSourceBitmapLoader, which decodes artwork no larger than its capacity
 * (in pixels on a side); it decodes nothing here.
 */
package unnamed;

import android.content.Context;

public final class BitmapDecoder {
    public int capacity;

    public BitmapDecoder(Context context) {
    }
}

package unnamed;

import android.net.Uri;

/** Where an item's media is. */
public final class MediaLocation {
    public final Uri uri;

    public MediaLocation(Uri uri) {
        this.uri = uri;
    }
}

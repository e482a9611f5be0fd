package unnamed;

import android.net.Uri;

/** A URI that a manifest was loaded from. */
public final class SourceUri {
    public final Uri uri;

    public SourceUri(Uri uri) {
        this.uri = uri;
    }
}

package unnamed;

import android.net.Uri;

/** A URI that a manifest was loaded from. */
public final class SourceUri {
    public Uri uri;
}

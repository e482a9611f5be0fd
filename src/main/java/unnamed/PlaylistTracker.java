package unnamed;

import android.net.Uri;

import java.util.HashMap;

/** The media playlists of an HLS stream: the bundle of each playlist URI, on every pathway. */
public final class PlaylistTracker {
    public final HashMap<Uri, PlaylistBundle> bundles = new HashMap<>();
}

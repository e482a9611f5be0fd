package unnamed;

import android.net.Uri;

import java.util.HashMap;

/** A variant's or rendition's media playlists: the one at each of its URIs. */
public final class PlaylistBundle {
    public final VariantEntry source;
    public final PlaylistTracker tracker;
    public final HashMap<Uri, MediaPlaylistBundle> mediaPlaylists = new HashMap<>();

    public PlaylistBundle(VariantEntry source, PlaylistTracker tracker) {
        this.source = source;
        this.tracker = tracker;
    }
}

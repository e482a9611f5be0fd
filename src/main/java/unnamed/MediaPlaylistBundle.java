package unnamed;

import android.net.Uri;

import java.util.HashSet;

/** One media playlist URI of a tracker, with the ids of the pathways that use it. */
public final class MediaPlaylistBundle {
    public final PlaylistTracker tracker;
    public final Uri uri;
    public final HashSet<String> pathwayIds = new HashSet<>();

    public MediaPlaylistBundle(PlaylistTracker tracker, Uri uri, String pathwayId) {
        this.tracker = tracker;
        this.uri = uri;
        pathwayIds.add(pathwayId);
    }
}

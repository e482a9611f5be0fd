package unnamed;

import android.os.Bundle;

/** A media item of a session result, known by its id. */
public final class EventItem {
    public final String mediaId;

    public EventItem(String mediaId) {
        this.mediaId = mediaId;
    }

    /** The id is under key "0", empty when missing, in every interface version of the sender. */
    public static EventItem fromBundle(int interfaceVersion, Bundle bundle) {
        return new EventItem(bundle.getString("0", ""));
    }
}

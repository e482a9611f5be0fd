/*
 * Holds the values that describe one legacy queue item, such as its id, texts, icon, extras and
 * media URI, and converts them into a platform MediaDescription.
 */
package unnamed;

import android.graphics.Bitmap;
import android.media.MediaDescription;
import android.net.Uri;
import android.os.Bundle;

/** How the legacy session shows a queue item. */
public final class QueueItemDescription {
    public final String mediaId;
    public final CharSequence title;
    public final CharSequence subtitle;
    public final CharSequence description;
    /**
     * The bitmap and its URI are separate sources for the icon, and both are passed on.
     */
    public final Bitmap icon;
    public final Uri iconUri;
    public final Bundle extras;
    public final Uri mediaUri;

    public QueueItemDescription(String mediaId, CharSequence title, CharSequence subtitle, CharSequence description,
            Bitmap icon, Uri iconUri, Bundle extras, Uri mediaUri) {
        this.mediaId = mediaId;
        this.title = title;
        this.subtitle = subtitle;
        this.description = description;
        this.icon = icon;
        this.iconUri = iconUri;
        this.extras = extras;
        this.mediaUri = mediaUri;
    }

    /**
     * Builds a new platform MediaDescription on every call, handing each of the eight fields to
     * its matching builder setter, so the result mirrors this object's values when it is called.
     */
    public MediaDescription toPlatform() {
        return new MediaDescription.Builder().setMediaId(mediaId).setTitle(title).setSubtitle(subtitle)
                .setDescription(description).setIconBitmap(icon).setIconUri(iconUri).setExtras(extras)
                .setMediaUri(mediaUri).build();
    }
}

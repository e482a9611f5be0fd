package unnamed;

import android.net.Uri;

/** Builds {@link MediaMetadata}; what is not set stays null. */
public final class MediaMetadataBuilder {
    public CharSequence title;
    public CharSequence artist;
    public CharSequence albumTitle;
    public CharSequence albumArtist;
    public CharSequence genre;
    public Integer trackNumber;
    public Uri artworkUri;
}

package unnamed;

import android.net.Uri;

/** What a media session shows of an item: its title, artist, album, genre, track number and artwork. */
public final class MediaMetadata {
    public static final MediaMetadata EMPTY = new MediaMetadata(new MediaMetadataBuilder());

    public final CharSequence title;
    public final CharSequence artist;
    public final CharSequence albumTitle;
    public final CharSequence albumArtist;
    public final CharSequence genre;
    public final Integer trackNumber;
    public final Uri artworkUri;

    public MediaMetadata(MediaMetadataBuilder builder) {
        title = builder.title;
        artist = builder.artist;
        albumTitle = builder.albumTitle;
        albumArtist = builder.albumArtist;
        genre = builder.genre;
        trackNumber = builder.trackNumber;
        artworkUri = builder.artworkUri;
    }
}

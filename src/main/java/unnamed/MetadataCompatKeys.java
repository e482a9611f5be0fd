package unnamed;

/** Metadata keys of the legacy session. */
public final class MetadataCompatKeys {
    /** The keys whose texts describe an item without a display title, most wanted first. */
    public static final String[] descriptionOrder = {
        "android.media.metadata.TITLE",
        "android.media.metadata.ARTIST",
        "android.media.metadata.ALBUM",
        "android.media.metadata.ALBUM_ARTIST",
        "android.media.metadata.WRITER",
        "android.media.metadata.COMPOSER",
        "android.media.metadata.DISPLAY_SUBTITLE",
        "android.media.metadata.DISPLAY_DESCRIPTION",
    };

    private MetadataCompatKeys() {
    }
}

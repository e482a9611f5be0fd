package unnamed;

/** What a media item was asked for with; the app's items carry none (≈ media3 MediaItem.RequestMetadata). */
public final class RequestMetadata {
    public static final RequestMetadata EMPTY = new RequestMetadata();
}

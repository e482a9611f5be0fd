package unnamed;

/** What a media item was asked for with; the app's items carry none. */
public final class RequestMetadata {
    public static final RequestMetadata EMPTY = new RequestMetadata();
}

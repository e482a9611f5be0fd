package unnamed;

/** An item of a session's queue: its media id, its metadata and where its media is. */
public final class QueueEntry {
    public final String mediaId;
    public final EntryMetadata metadata;
    public final MediaLocation location;

    public QueueEntry(String mediaId, EntryMetadata metadata, MediaLocation location) {
        this.mediaId = mediaId;
        this.metadata = metadata;
        this.location = location;
    }
}

package unnamed;

/** An item of the legacy session's queue: its description and its queue id. */
public final class QueueItem {
    /** The platform's item, or null until one is made. */
    public final Object item;
    public final QueueItemDescription description;
    public final long queueId;

    public QueueItem(Object item, QueueItemDescription description, long queueId) {
        this.item = item;
        this.description = description;
        this.queueId = queueId;
    }
}

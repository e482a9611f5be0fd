package unnamed;

import android.media.session.MediaSession;

import java.util.ArrayList;
import java.util.List;

/** A media session as the platform's legacy media controllers see it. */
public final class LegacySession {
    public final MediaSession session;

    public LegacySession(MediaSession session) {
        this.session = session;
    }

    /** Publishes the queue, a list of QueueItem, in its order. */
    public void setQueue(List<?> queue) {
        List<MediaSession.QueueItem> items = new ArrayList<>();
        for (Object entry : queue) {
            QueueItem item = (QueueItem) entry;
            items.add(new MediaSession.QueueItem(item.description.toPlatform(), item.queueId));
        }
        session.setQueue(items);
    }
}

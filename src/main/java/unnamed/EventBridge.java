package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** One event stream's Android end: its sink once the Dart side listens, the maps queued before that, the latest map. */
public final class EventBridge {
    public EventStreamSink eventSink;
    public final List pendingEvents = new ArrayList();
    public Map latestMap;
}

package unnamed;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** The headers that each HTTP request of a data source factory carries; snapshot caches a copy until they change. */
public final class RequestProperties {
    public final Map properties = new HashMap();
    public Map snapshot;

    public synchronized Map getSnapshot() {
        if (snapshot == null) {
            snapshot = Collections.unmodifiableMap(new HashMap(properties));
        }
        return snapshot;
    }
}

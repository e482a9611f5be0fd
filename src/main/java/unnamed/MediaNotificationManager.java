package unnamed;

import java.util.Collection;
import java.util.concurrent.Executor;

/** The media notification of a media session service: the executor that it works on and the sessions that the service hosts. */
public final class MediaNotificationManager {
    public final Executor executor;
    /** The service's sessions; one whose notification controller fails to connect is removed. */
    public final Collection<MediaInstance> service;

    public MediaNotificationManager(Executor executor, Collection<MediaInstance> service) {
        this.executor = executor;
        this.service = service;
    }

    public boolean isAttached(MediaInstance session) {
        return service.contains(session);
    }
}

package unnamed;

import android.os.Handler;

import java.util.HashSet;
import java.util.Set;

/** Runs controllers' requests on a media session: the requests still pending, and the handler that their results are handled on. */
public final class Dispatcher {
    public final Set<MediaRequest> pending = new HashSet<>();
    public final Handler handler;

    public Dispatcher(Handler handler) {
        this.handler = handler;
    }
}

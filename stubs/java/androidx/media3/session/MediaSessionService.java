/*
 * Stand-in for media3's MediaSessionService, the service that hosts media sessions. A controller
 * that binds it with the action SERVICE_INTERFACE gets the binder of the session that
 * onGetSession hands it; there is no notification and no foreground state. i, which
 * SwitchRunnable reads with lock, is the name that the app's shrunk build gives the service's
 * session count. The session types are named as the app's shrunk build names them.
 */
package androidx.media3.session;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import unnamed.MediaInstance;
import unnamed.SessionClient;

public abstract class MediaSessionService extends Service {
    public static int i;
    public final Object lock = new Object();

    public static final String SERVICE_INTERFACE = "androidx.media3.session.MediaSessionService";

    /** The session for a controller that binds; null turns it away. */
    public abstract MediaInstance onGetSession(SessionClient controllerInfo);

    @Override
    public IBinder onBind(Intent intent) {
        if (intent == null || !SERVICE_INTERFACE.equals(intent.getAction())) {
            return null;
        }
        MediaInstance session = onGetSession(new SessionClient());
        return session == null ? null : session.session;
    }
}

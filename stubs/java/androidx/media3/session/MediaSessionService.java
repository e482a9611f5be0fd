/*
 * Stand-in for media3's MediaSessionService, the service that hosts media sessions. For now it
 * holds only what SwitchRunnable reads: i and b, the names that the app's shrunk build gives
 * the service's session count and lock.
 */
package androidx.media3.session;

import android.app.Service;

public abstract class MediaSessionService extends Service {
    public static int i;
    public final Object b = new Object();
}

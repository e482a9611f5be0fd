package unnamed;

import android.os.Handler;
import android.os.IBinder;

import java.util.HashMap;

/** A media browser service's side of its clients: their records by callback binder, and the handler it works on. */
public final class ServiceOwner {
    public final Handler handler;
    public final HashMap<IBinder, ClientDeathRecipient> connections = new HashMap<>();

    public ServiceOwner(Handler handler) {
        this.handler = handler;
    }
}

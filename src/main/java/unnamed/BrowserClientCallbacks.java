package unnamed;

import android.os.IBinder;

/** A connected media browser client's callbacks; their binder stands for the client. */
public interface BrowserClientCallbacks {
    IBinder asBinder();
}

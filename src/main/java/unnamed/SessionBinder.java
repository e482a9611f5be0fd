package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** A legacy media session's extra binder, on which controllers register their callbacks. */
public interface SessionBinder extends IInterface {
    String DESCRIPTOR = "android.support.v4.media.session.IMediaSession";

    void registerCallback(CallbackStub callback) throws RemoteException;

    /** The session binder that binder carries; only one in this process is reached, as its local interface. */
    static SessionBinder asInterface(IBinder binder) {
        return binder == null ? null : (SessionBinder) binder.queryLocalInterface(DESCRIPTOR);
    }
}

package unnamed;

import android.os.RemoteException;

/** One call that a controller makes on a media session's binder, numbered by seq. */
public interface DispatchTarget {
    void dispatch(RemoteSessionService service, int seq) throws RemoteException;
}

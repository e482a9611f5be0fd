/*
 * Sends one integer setting to a remote session service using the target's token: mode 0 sets the
 * shuffle mode, and any other mode sets the speed level.
 */
package unnamed;

import android.os.RemoteException;

public final class RemoteCallAdapter implements DispatchTarget {
    public final int mode;

    public final ConnectionTarget target;
    public final int value;

    public RemoteCallAdapter(ConnectionTarget connectionTarget, int value, int mode) {
        this.mode = mode;
        this.target = connectionTarget;
        this.value = value;
    }

    @Override // unnamed.DispatchTarget
    public final void dispatch(RemoteSessionService service, int seq) throws RemoteException {
        // seq comes from the caller of dispatch and is forwarded unchanged.
        switch (this.mode) {
            case 0:
                service.setShuffleMode(this.target.token, seq, this.value);
                return;
            default:
                service.setSpeedLevel(this.target.token, seq, this.value);
                return;
        }
    }
}

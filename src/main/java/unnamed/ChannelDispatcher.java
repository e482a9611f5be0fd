package unnamed;

import android.os.RemoteException;

/**
 * value is forwarded unchanged as the flag argument of whichever call kind selects.
 */
public final class ChannelDispatcher implements DispatchTarget {

  public final int kind;
  public final ConnectionTarget target;
  public final boolean value;

  public ChannelDispatcher(ConnectionTarget target, boolean value, int kind) {
    this.kind = kind;
    this.target = target;
    this.value = value;
  }

  @Override
  public void dispatch(RemoteSessionService service, int seq) throws RemoteException {
    // kind selects which remote call is made
    switch (kind) {
      case 0:
        service.setMuted(target.token, seq, value);
        break;
      // Any kind other than 0 calls setLooping.
      default:
        service.setLooping(target.token, seq, value);
        break;
    }
  }
}

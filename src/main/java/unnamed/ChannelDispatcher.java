package unnamed;

import android.os.RemoteException;

/**
 * oneWay is forwarded unchanged as the flag argument of whichever call kind selects.
 */
public final class ChannelDispatcher implements DispatchTarget {

  public final int kind;
  public final ConnectionTarget handler;
  public final boolean oneWay;

  public ChannelDispatcher(ConnectionTarget handler, boolean oneWay, int kind) {
    this.kind = kind;
    this.handler = handler;
    this.oneWay = oneWay;
  }

  @Override
  public void dispatch(RemoteSessionService service, int watchId) throws RemoteException {
    // kind selects which remote call is made
    switch (kind) {
      case 0:
        service.setMuted(handler.token, watchId, oneWay);
        break;
      // Any kind other than 0 calls setLooping.
      default:
        service.setLooping(handler.token, watchId, oneWay);
        break;
    }
  }
}

/*
 * Declares the operations a remote session offers across a binder: transport controls such as
 * prepare, start, pause, stop, rewind and skipping, value setters for volume, pitch, speed level,
 * looping, shuffle mode and position, surface attachment, and messages that carry Bundles. Every
 * method takes the caller's SessionCallback first, and all except disconnect take an int seq next.
 * Because the interface extends IInterface, implementations expose an IBinder through asBinder,
 * and every method may throw RemoteException when the cross-process call fails.
 */
package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.view.Surface;

public interface RemoteSessionService extends IInterface {
  /**
   * Besides the callback and seq, this passes an IBinder together with an int index and a long
   * position.
   */
  void attachBinder(SessionCallback callback, int seq, IBinder binder, int index, long position) throws RemoteException;
  
  void attachToken(SessionCallback callback, int seq, IBinder binder, boolean flag) throws RemoteException;
  
  /**
   * The only method without a seq argument; it takes just the callback.
   */
  void disconnect(SessionCallback callback) throws RemoteException;
  
  void dispatchBundle(SessionCallback callback, int seq, Bundle bundle) throws RemoteException;
  
  void dispatchBundleWithFlag(SessionCallback callback, int seq, Bundle bundle, boolean flag) throws RemoteException;
  
  void fastForward(SessionCallback callback, int seq) throws RemoteException;
  
  void next(SessionCallback callback, int seq) throws RemoteException;
  
  void onEvent(SessionCallback callback, int seq, Bundle bundle) throws RemoteException;
  
  void onReady(SessionCallback callback, int seq) throws RemoteException;
  
  void pause(SessionCallback callback, int seq) throws RemoteException;
  
  void prepare(SessionCallback callback, int seq) throws RemoteException;
  
  void previous(SessionCallback callback, int seq) throws RemoteException;
  
  void release(SessionCallback callback, int seq) throws RemoteException;
  
  void reset(SessionCallback callback, int seq) throws RemoteException;
  
  void resume(SessionCallback callback, int seq) throws RemoteException;
  
  void rewind(SessionCallback callback, int seq) throws RemoteException;
  
  void sendCommand(SessionCallback callback, int seq, Bundle bundle) throws RemoteException;
  
  void sendCustomAction(SessionCallback callback, int seq, Bundle bundle) throws RemoteException;
  
  /**
   * Takes two Bundles and a boolean that are told apart only by position, so callers must keep the
   * argument order.
   */
  void sendDescription(SessionCallback callback, int seq, Bundle first, Bundle second, boolean flag) throws RemoteException;
  
  void sendExtras(SessionCallback callback, int seq, Bundle bundle) throws RemoteException;
  
  void sendMediaInfo(SessionCallback callback, int seq, Bundle first, Bundle second) throws RemoteException;
  
  /**
   * Pairs a Bundle with a long time value.
   */
  void sendTimedEvent(SessionCallback callback, int seq, Bundle bundle, long time) throws RemoteException;
  
  void setLooping(SessionCallback callback, int seq, boolean looping) throws RemoteException;
  
  void setLayout(SessionCallback callback, int seq, int width, int height) throws RemoteException;
  
  void setMuted(SessionCallback callback, int seq, boolean muted) throws RemoteException;
  
  void setPitch(SessionCallback callback, int seq, float pitch) throws RemoteException;
  
  void setPosition(SessionCallback callback, int seq, long position) throws RemoteException;
  
  void setShuffleMode(SessionCallback callback, int seq, int mode) throws RemoteException;
  
  void setSpeedLevel(SessionCallback callback, int seq, int level) throws RemoteException;
  
  void setSurface(SessionCallback callback, int seq, Surface surface) throws RemoteException;
  
  /**
   * Like setSurface, but it also passes an int width and height with the Surface.
   */
  void setSurfaceWithSize(SessionCallback callback, int seq, Surface surface, int width, int height) throws RemoteException;
  
  void setVolume(SessionCallback callback, int seq, float volume) throws RemoteException;
  
  void skipToNext(SessionCallback callback, int seq) throws RemoteException;
  
  void start(SessionCallback callback, int seq) throws RemoteException;
  
  void stop(SessionCallback callback, int seq) throws RemoteException;
}

package unnamed;

import java.lang.ref.WeakReference;

/** A network type observer's weak hold on a listener, so that the listener can still be collected. */
public final class NetworkTypeObserverRef {
    public final WeakReference<NetworkTypeListener> listenerRef;
    public final NetworkTypeObserver observer;

    public NetworkTypeObserverRef(NetworkTypeListener listener, NetworkTypeObserver observer) {
        this.listenerRef = new WeakReference<>(listener);
        this.observer = observer;
    }
}

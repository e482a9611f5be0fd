/*
 * Service base class that reports its lifecycle through a ServiceLifecycleDispatcher. Observers of
 * getLifecycle receive create, start, stop and destroy events from the service callbacks.
 */
package unnamed;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class LifecycleService extends Service implements LifecycleHolder {

    public final ServiceLifecycleDispatcher registry = new ServiceLifecycleDispatcher();

    public LifecycleService() {
    }

    @Override
    public final LifecycleDispatcher getLifecycle() {
        return this.registry.lifecycle;
    }

    @Override
    public IBinder onBind(Intent intent) {
        intent.getClass();
        // Binding counts as a start. A subclass that returns a binder overrides this method and
        // skips the event unless it calls super.
        this.registry.dispatch(LifecycleEvent.ON_START);
        return null;
    }

    @Override
    public void onCreate() {
        // Each callback dispatches its event before calling the Service superclass method.
        this.registry.dispatch(LifecycleEvent.ON_CREATE);
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // ON_STOP is sent before ON_DESTROY, so observers pass through the stopped state on the
        // way to destroyed.
        this.registry.dispatch(LifecycleEvent.ON_STOP);
        this.registry.dispatch(LifecycleEvent.ON_DESTROY);
        super.onDestroy();
    }

    @Override
    public final void onStart(Intent intent, int startId) {
        this.registry.dispatch(LifecycleEvent.ON_START);
        super.onStart(intent, startId);
    }
}

package unnamed;

/** Hands the lifecycle events that a service reports to its lifecycle's observers. */
public final class ServiceLifecycleDispatcher {
    public final LifecycleDispatcher lifecycle = new LifecycleDispatcher();

    public void dispatch(LifecycleEvent event) {
        lifecycle.handleEvent(event);
    }
}

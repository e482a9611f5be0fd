package unnamed;

/**
 * Tells the Dart side, through api, that a managed instance was collected (the instance manager's
 * release task does the telling). Disposing of it stops the instance manager's polling.
 */
public final class FinalizationListener {
    public final InstanceManagerApi api;
    public final InstanceManager instanceManager;

    public FinalizationListener(InstanceManagerApi api, InstanceManager instanceManager) {
        this.api = api;
        this.instanceManager = instanceManager;
    }

    public void dispose() {
        instanceManager.handler.removeCallbacks(instanceManager.releaseTask);
        instanceManager.stopped = true;
    }
}

/*
 * Runs one of three deferred operations on a BroadcastWatcher, chosen by kind. Kind 0 unregisters
 * its broadcast receiver from the watcher's context, kind 1 calls register, and any other value
 * calls refresh.
 */
package unnamed;

public final class DeferredAction implements Runnable {
    public final int kind;

    public final BroadcastWatcher watcher;

    public DeferredAction(BroadcastWatcher watcher, int kind) {
        this.kind = kind;

        this.watcher = watcher;

    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                watcher.context.unregisterReceiver(watcher.broadcastReceiver);
                return;
            case 1:
                watcher.register();
                return;
            default:
                watcher.refresh();
        }

    }
}

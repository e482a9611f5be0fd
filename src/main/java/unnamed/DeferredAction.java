package unnamed;

public final class DeferredAction implements Runnable {
    public final int kind;

    public final BroadcastWatcher receiver;

    public DeferredAction(BroadcastWatcher receiver, int kind) {
        this.kind = kind;

        this.receiver = receiver;

    }

    @Override
    public final void run() {
        BroadcastWatcher watcher;
        // Kind 0 unregisters the receiver, 1 registers it, and any other kind refreshes.
        switch (this.kind) {
            case 0:
                watcher = this.receiver;
                watcher.context.unregisterReceiver(watcher.broadcastReceiver);
                return;
            case 1:
                watcher = this.receiver;
                watcher.register();
                return;
            default:
                watcher = this.receiver;
                watcher.refresh();
        }

    }
}

/*
 * Records one client's package, uid, pid and listener, and reacts to that client's binder dying by
 * posting a DeathRunnable of kind 1 to the owner's handler.
 */
package unnamed;

import android.os.IBinder;

import java.util.HashMap;

public final class ClientDeathRecipient implements IBinder.DeathRecipient {
    public final HashMap callbacks;
    public final ClientInfo clientInfo;
    public final BrowserClientCallbacks listener;
    public final ServiceOwner owner;
    public final String packageName;
    public final int pid;
    public final int uid;

    public ClientDeathRecipient(ServiceOwner owner, String packageName, int uid, int pid, BrowserClientCallbacks clientListener) {
        this.owner = owner;
        this.callbacks = new HashMap();
        this.packageName = packageName;
        this.uid = uid;
        this.pid = pid;
        this.clientInfo = new ClientInfo(uid, packageName, pid);
        this.listener = clientListener;
    }

    @Override // android.os.IBinder.DeathRecipient
    public final void binderDied() {
        // binderDied is called on a binder thread, so the cleanup is handed to the owner's handler
        // instead of running here.
        this.owner.handler.post(new DeathRunnable(1, this));
    }
}

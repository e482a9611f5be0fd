package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;

/**
 * Keeps the latest broadcast that its filter matches. Registering also takes the current sticky
 * broadcast, and refresh reads that again without a receiver.
 */
public class BroadcastWatcher {
    /** The data of a broadcast that carries none; the watcher names no content URI of its own. */
    public static final Uri BASE_URI = Uri.EMPTY;

    public final Context context;
    public final IntentFilter filter;
    public final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context receiverContext, Intent intent) {
            latest = intent;
        }
    };
    public volatile Intent latest;

    public BroadcastWatcher(Context context, IntentFilter filter) {
        this.context = context;
        this.filter = filter;
    }

    public void register() {
        // The watched broadcasts come from the system, so the receiver is exported.
        latest = Build.VERSION.SDK_INT >= 33
                ? context.registerReceiver(broadcastReceiver, filter, Context.RECEIVER_EXPORTED)
                : context.registerReceiver(broadcastReceiver, filter);
    }

    public void refresh() {
        latest = context.registerReceiver(null, filter);
    }
}

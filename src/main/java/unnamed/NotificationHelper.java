package unnamed;

import android.app.NotificationManager;
import android.content.Context;

/** Reaches the system notification manager of a context. */
public final class NotificationHelper {
    public final NotificationManager notificationManager;

    public NotificationHelper(Context context) {
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}

/*
 * Turns the public fields that callers set into an Android Notification. build() passes them to a
 * platform Notification.Builder, using the channel constructor from API 26 and the silent and
 * foreground-service settings from API 31. The template notification is never shown itself; its
 * small icon and its flags are carried onto each notification that is built.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

/**
 * Builds a notification from public fields: the services fill the fields, then call build().
 * The template {@link #notification} carries the small icon and the flags set with setFlag.
 */
public class NotificationBuilder {

    /** Notification text is cut to this many characters. */
    private static final int MAX_CHARSEQUENCE_LENGTH = 5120;

    public final Context context;
    public final String channelId;
    public final Notification notification = new Notification();
    public CharSequence contentTitle;
    public CharSequence contentText;
    public PendingIntent contentIntent;
    public boolean silent;
    public int progressMax;
    public int progress;
    public boolean progressIndeterminate;
    public int foregroundServiceBehavior;

    public NotificationBuilder(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
    }

    /**
     * Null, or text of at most 5120 characters, comes back unchanged; a 6000-character text is cut
     * to its first 5120.
     */
    public static CharSequence limitCharSequenceLength(CharSequence text) {
        if (text == null || text.length() <= MAX_CHARSEQUENCE_LENGTH) {
            return text;
        }
        return text.subSequence(0, MAX_CHARSEQUENCE_LENGTH);
    }

    /**
     * Sets or clears only the given bits, so any other flags already on the template keep their
     * values.
     */
    public void setFlag(int flag, boolean on) {
        if (on) {
            notification.flags |= flag;
        } else {
            notification.flags &= ~flag;
        }
    }

    public Notification build() {
        Notification.Builder builder = (Build.VERSION.SDK_INT >= 26
                ? new Notification.Builder(context, channelId) : new Notification.Builder(context))
                .setSmallIcon(notification.icon)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setContentIntent(contentIntent)
                .setProgress(progressMax, progress, progressIndeterminate)
                .setOngoing((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0)
                .setOnlyAlertOnce((notification.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0);
        // These setters exist only from API 31, so on older releases silent and
        // foregroundServiceBehavior have no effect.
        if (Build.VERSION.SDK_INT >= 31) {
            builder.setSilent(silent).setForegroundServiceBehavior(foregroundServiceBehavior);
        }
        Notification built = builder.build();
        // ORing in the template flags keeps any flag set with setFlag beyond ongoing and
        // only-alert-once, while every flag the builder set itself stays on.
        built.flags |= notification.flags;
        return built;
    }
}

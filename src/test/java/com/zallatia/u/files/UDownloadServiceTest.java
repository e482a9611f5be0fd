/*
 * Robolectric tests for UDownloadService, the foreground service that the app starts. The start
 * helper sends the intent as the app does and checks that the manifest resolves it. It then
 * creates the service and delivers one start command. One test checks the notification built from
 * the progress, title and text extras, its low-importance channel, and that the wake and Wi-Fi
 * locks are held. The other checks the defaults when there are no extras, that a later start
 * reuses the locks, and that destroy releases them.
 */
package com.zallatia.u.files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class UDownloadServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the service the way the app does and runs the start that Android would deliver. */
    private ServiceController<UDownloadService> start(Intent intent) {
        // Robolectric records the intent instead of running the service. The next line reads it
        // back.
        app.startForegroundService(intent);
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull("declared in the manifest", app.getPackageManager().resolveService(started, 0));
        // The service is built with the recorded intent, so it sees the same extras.
        ServiceController<UDownloadService> controller = Robolectric.buildService(UDownloadService.class, started);
        // The start command runs with flags 0 and start id 1.
        controller.create().startCommand(0, 1);
        return controller;
    }

    @Test
    public void progressStartShowsForegroundNotificationAndHoldsLocks() {
        ServiceController<UDownloadService> controller = start(new Intent(app, UDownloadService.class)
                .putExtra("progress", 42).putExtra("title", "song.mp3").putExtra("text", "1 of 3"));
        UDownloadService service = controller.get();

        // The service must post its foreground notification under the fixed id 3338.
        assertEquals(3338, shadowOf(service).getLastForegroundNotificationId());
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("u_downloads", notification.getChannelId());
        assertEquals("song.mp3", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("1 of 3", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The progress extra is shown as is, 42 out of a maximum of 100.
        assertEquals(42, notification.extras.getInt(Notification.EXTRA_PROGRESS));
        assertEquals(100, notification.extras.getInt(Notification.EXTRA_PROGRESS_MAX));
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertTrue((notification.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0);
        NotificationChannel channel = app.getSystemService(NotificationManager.class).getNotificationChannel("u_downloads");
        assertEquals("Downloads", channel.getName().toString());
        assertEquals(NotificationManager.IMPORTANCE_LOW, channel.getImportance());
        assertTrue(service.wakeLock.isHeld());
        assertTrue(service.wifiLock.isHeld());
    }

    @Test
    public void startWithoutExtrasIsIndeterminateAndDestroyReleasesLocks() {
        ServiceController<UDownloadService> controller = start(new Intent(app, UDownloadService.class));
        UDownloadService service = controller.get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("Downloading", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // With no progress extra, the bar is indeterminate and its value stays 0.
        assertTrue(notification.extras.getBoolean(Notification.EXTRA_PROGRESS_INDETERMINATE));
        assertEquals(0, notification.extras.getInt(Notification.EXTRA_PROGRESS));

        android.os.PowerManager.WakeLock wakeLock = service.wakeLock;
        android.net.wifi.WifiManager.WifiLock wifiLock = service.wifiLock;
        // A second start, with start id 2, reaches the already created service.
        controller.startCommand(0, 2);
        // The objects are compared by identity: the same lock objects must still be in the fields.
        assertTrue("a later start keeps the same locks", wakeLock == service.wakeLock);
        // Destroy must release both locks captured before the second start.
        controller.destroy();
        assertFalse(wakeLock.isHeld());
        assertFalse(wifiLock.isHeld());
    }
}

/*
 * Keeps a download running as a foreground service. Each start command builds an ongoing, silent
 * progress notification from the intent's "title", "text" and "progress" extras and posts it under
 * the fixed id 3338, so repeated starts update one notification. On API 26 and later it first
 * creates the low-importance "u_downloads" channel if it does not exist yet. The first start also
 * takes a partial wake lock and a high-performance Wi-Fi lock, kept in the two fields until
 * onDestroy releases them.
 */
package com.zallatia.u.files;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;

import unnamed.PictureInPictureBuilder;
import unnamed.NotificationBuilder;

public final class UDownloadService extends Service {

    public PowerManager.WakeLock wakeLock;
    public WifiManager.WifiLock wifiLock;

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        NotificationManager notificationManager = (NotificationManager) getSystemService("notification");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager.getNotificationChannel("u_downloads") == null) {
            PictureInPictureBuilder.prepareChannel();
            // Importance 2 = low
            notificationManager.createNotificationChannel(new NotificationChannel("u_downloads", "Downloads", NotificationManager.IMPORTANCE_LOW));
        }
        // A null intent or a missing extra gives -1, which the progress step below treats as
        // indeterminate.
        int progress = intent != null ? intent.getIntExtra("progress", -1) : -1;
        // When the package has no launch activity, the notification is built with no content
        // intent.
        Intent launchIntentForPackage = getPackageManager().getLaunchIntentForPackage(getPackageName());
        // FLAG_IMMUTABLE | FLAG_UPDATE_CURRENT
        PendingIntent contentIntent = launchIntentForPackage != null
                ? PendingIntent.getActivity(this, 0, launchIntentForPackage, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT) : null;
        NotificationBuilder builder = new NotificationBuilder(this, "u_downloads");
        builder.notification.icon = android.R.drawable.stat_sys_download;
        String title = intent != null ? intent.getStringExtra("title") : null;
        if (title == null) {
            title = "Downloading";
        }
        // The title falls back to "Downloading", but the text may stay null, giving a notification
        // with a title only.
        builder.contentTitle = NotificationBuilder.limitCharSequenceLength(title);
        builder.contentText = NotificationBuilder.limitCharSequenceLength(intent != null ? intent.getStringExtra("text") : null);
        // Ongoing and only alert once
        builder.setFlag(2, true);
        builder.setFlag(8, true);
        builder.silent = true;
        builder.contentIntent = contentIntent;
        // A negative progress shows an indeterminate bar
        builder.progressMax = 100;
        // For example, progress 40 shows a determinate bar at 40 of 100, and -1 shows an empty
        // indeterminate bar; values above 100 are passed through unchanged.
        builder.progress = progress < 0 ? 0 : progress;
        builder.progressIndeterminate = progress < 0;
        builder.foregroundServiceBehavior = 1;
        Notification notification = builder.build();
        // The three-argument startForeground with a service type exists only from API 29; older
        // releases use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Type 1 = data sync
            startForeground(3338, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
        } else {
            startForeground(3338, notification);
        }
        // The locks are taken only on the first start of this instance, so later start commands
        // just refresh the notification without stacking locks.
        if (this.wakeLock == null) {
            // Partial wake lock, held for at most six hours
            PowerManager.WakeLock wakeLock = ((PowerManager) getSystemService("power")).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "u:downloads");
            wakeLock.acquire(21600000L);
            this.wakeLock = wakeLock;
            // Mode 3 = full high performance
            WifiManager.WifiLock wifiLock = ((WifiManager) getApplicationContext().getSystemService("wifi")).createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "u:downloads");
            // Unlike the wake lock, the Wi-Fi lock has no timeout, so it stays held until
            // onDestroy runs.
            wifiLock.acquire();
            this.wifiLock = wifiLock;
        }
        // START_NOT_STICKY
        return START_NOT_STICKY;
    }

    @Override
    public final void onTimeout(int startId, int fgsType) {
        // The system calls this when the foreground service's allowed run time ends; stopping here
        // leads to onDestroy, which releases the locks.
        stopSelf();
    }

    @Override
    public final void onDestroy() {
        PowerManager.WakeLock wakeLock = this.wakeLock;
        // The isHeld check is needed because the wake lock may already have expired after its
        // timeout, and releasing a lock that is not held throws.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        WifiManager.WifiLock wifiLock = this.wifiLock;
        if (wifiLock != null && wifiLock.isHeld()) {
            wifiLock.release();
        }
        this.wakeLock = null;
        this.wifiLock = null;
        super.onDestroy();
    }
}

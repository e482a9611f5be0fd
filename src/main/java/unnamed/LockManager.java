package unnamed;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.PowerManager;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Holds a partial wake lock, or a Wi-Fi lock, while it is enabled and the player is to stay awake.
 * A release is posted and then runs on a thread of
 * its own (TaskRunnable tasks 24 to 27); taking the lock again before then cancels it.
 */
public final class LockManager {
    public final Context context;
    public final boolean wifi;
    /** PowerManager.PARTIAL_WAKE_LOCK, or WifiManager.WIFI_MODE_FULL_HIGH_PERF for the Wi-Fi lock. */
    public final int lockType;
    /** The lock once it is made, in value; it is taken and released under the holder's lock. */
    public final ValueHolder lockHolder = new ValueHolder(null);
    public final Handler handler = new Handler(Util.currentLooper());
    public boolean enabled;
    public boolean stayAwake;
    private AtomicBoolean releasePending = new AtomicBoolean();

    public LockManager(Context context, boolean wifi) {
        this.context = context.getApplicationContext();
        this.wifi = wifi;
        this.lockType = wifi ? WifiManager.WIFI_MODE_FULL_HIGH_PERF : PowerManager.PARTIAL_WAKE_LOCK;
    }

    public void setStayAwake(boolean stayAwake) {
        this.stayAwake = stayAwake;
        if (enabled) {
            if (wifi) {
                applyWifiLock(true, lockType);
            } else {
                applyWakeLock(true, lockType);
            }
        }
    }

    /** Makes the wake lock when enabled and there is none yet, then holds it or releases it. */
    public void applyWakeLock(boolean enabled, int lockType) {
        synchronized (lockHolder) {
            if (enabled && lockHolder.value == null) {
                PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                PowerManager.WakeLock lock = powerManager.newWakeLock(lockType, "ExoPlayer:WakeLockManager");
                lock.setReferenceCounted(false);
                lockHolder.value = lock;
            }
        }
        update(enabled, 24);
    }

    /** Makes the Wi-Fi lock when enabled and there is none yet, then holds it or releases it. */
    public void applyWifiLock(boolean enabled, int lockType) {
        synchronized (lockHolder) {
            if (enabled && lockHolder.value == null) {
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiManager.WifiLock lock = wifiManager.createWifiLock(lockType, "ExoPlayer:WifiLockManager");
                lock.setReferenceCounted(false);
                lockHolder.value = lock;
            }
        }
        update(enabled, 26);
    }

    /** Holds the lock, or posts its release (task 24 or 26) when it is held and is not to be. */
    private void update(boolean enabled, int releaseTask) {
        boolean hold = enabled && stayAwake;
        AtomicBoolean release;
        synchronized (lockHolder) {
            releasePending.set(false);
            Object lock = lockHolder.value;
            if (lock instanceof WifiManager.WifiLock) {
                WifiManager.WifiLock wifiLock = (WifiManager.WifiLock) lock;
                if (hold) {
                    wifiLock.acquire();
                }
                if (hold || !wifiLock.isHeld()) {
                    return;
                }
            } else if (lock instanceof PowerManager.WakeLock) {
                PowerManager.WakeLock wakeLock = (PowerManager.WakeLock) lock;
                if (hold) {
                    wakeLock.acquire();
                }
                if (hold || !wakeLock.isHeld()) {
                    return;
                }
            } else {
                return;
            }
            release = releasePending = new AtomicBoolean(true);
        }
        handler.post(new TaskRunnable(releaseTask, this, release));
    }
}

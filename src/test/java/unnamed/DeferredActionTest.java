/*
 * Tests how DeferredAction drives a BroadcastWatcher on battery broadcasts, per the values the
 * test observes. With 1 the watcher starts receiving. With 0 it stops, so later broadcasts leave
 * watcher.latest unchanged. With 2 it reloads latest from the sticky broadcast without any
 * delivery.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeferredActionTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void send(int level) {
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level));
        // Broadcasts are delivered through the main looper, so it must be idled before latest can
        // change.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void registersUnregistersAndRefreshesTheWatcher() {
        BroadcastWatcher watcher = new BroadcastWatcher(app, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        new DeferredAction(watcher, 1).run();
        send(40);
        assertEquals(40, watcher.latest.getIntExtra("level", 0));

        new DeferredAction(watcher, 0).run();
        send(30);
        // After the unregistering action, the level-30 broadcast is not received, so latest still
        // shows 40.
        assertEquals(40, watcher.latest.getIntExtra("level", 0));

        // A sticky broadcast is kept by the system, so the refresh can read level 20 with no
        // delivery pass.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 20));
        new DeferredAction(watcher, 2).run();
        assertEquals(20, watcher.latest.getIntExtra("level", 0));
    }
}

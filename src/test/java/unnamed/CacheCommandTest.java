/*
 * Sends Pigeon messages for the webview API to the host activity's engine, as Dart would, and
 * checks the instance manager that maps identifiers to native objects. Every message the engine
 * sends towards Dart is recorded as text in toDart. The tests cover clearing the manager and the
 * report sent once an object that Dart let go of has been garbage collected, and show that
 * destroying the activity stops that watching.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import dartside.DartSide;

@RunWith(RobolectricTestRunner.class)
public class CacheCommandTest {
    /**
     * Every channel name is this prefix plus "Class.method".
     */
    private static final String API = "com.abandoft.pigeon.webview_all_android.";

    private ActivityController<HostActivity> controller;
    private InstanceManager instanceManager;
    private DartSide dart;
    private final List<String> toDart = new ArrayList<>();

    @Before
    public void startApp() {
        controller = Robolectric.buildActivity(HostActivity.class).setup();
        instanceManager = controller.get().webViewApi.holder.instanceManager;
        dart = new DartSide(controller.get().getFlutterEngine().getDartExecutor());
        dart.out = toDart::add;
    }

    private Object send(String channel, Object... arguments) {
        // Arguments go as one list; the reply callback is empty because the result is read from
        // the returned reply after idling.
        DartSide.Reply reply = dart.send(API + channel, Arrays.asList(arguments), done -> { });
        shadowOf(Looper.getMainLooper()).idle();
        return reply.result;
    }

    @Test
    public void clearEmptiesTheInstanceManager() {
        send("WebView.pigeon_defaultConstructor", 1L, null, List.of());
        send("JavaScriptChannel.pigeon_defaultConstructor", 20L, "Toaster");
        Object channel = instanceManager.getInstance(20);
        // A call without a return value is answered with a list holding a single null.
        assertEquals(Collections.singletonList(null), send("PigeonInternalInstanceManager.clear"));
        assertNull(instanceManager.getInstance(1));
        assertNull(instanceManager.getInstance(20));
        // The check by object, not only by identifier, shows the reverse lookup was emptied too.
        assertFalse(instanceManager.containsInstance(channel));
    }

    @Test
    public void anObjectThatDartReleasedIsReportedOnceCollected() {
        send("JavaScriptChannel.pigeon_defaultConstructor", 30L, "Gone");
        // After this only a weak reference keeps the channel object in the manager.
        assertEquals(Collections.singletonList(null), send("PigeonInternalInstanceManager.removeStrongReference", 30L));
        String report = "message " + API + "PigeonInternalInstanceManager.removeStrongReference [30]";
        // Garbage collection is not certain on one request, so the loop asks up to 20 times, each
        // time moving the clock 3 s so timed work on the main looper can notice the collected
        // object.
        for (int i = 0; i < 20 && !toDart.contains(report); i++) {
            System.gc();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        }
        // Exactly one report is sent, with the identifier of the collected object.
        assertEquals(List.of(report), toDart);
        assertNull(instanceManager.getInstance(30));

        // Once the activity is gone, nothing looks for collected objects.
        controller.destroy();
        assertTrue(instanceManager.stopped);
    }
}

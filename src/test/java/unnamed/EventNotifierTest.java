/*
 * Runs an EventNotifier for the player's current video output and checks that the analytics
 * dispatcher logged exactly one event, code 26, stamped with the elapsed realtime.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventNotifierTest {

    @Test
    public void firstRenderedFrameIsReportedToTheAnalytics() {
        EventDispatcher analytics = new EventDispatcher();
        PlayerCore player = new PlayerCore(analytics, null);
        Object surface = new Object();
        // The notifier is given this same object, so it matches the player's current output.
        player.videoOutput = surface;

        new EventNotifier(new Holder(null, new Player(player)), surface, 40L).run();

        assertEquals(1, analytics.eventTimes.size());
        // Robolectric's clock does not move during the run, so elapsedRealtime here equals the
        // time that was stamped.
        assertEquals(SystemClock.elapsedRealtime(), analytics.eventTimes.get(26).realtimeMs);
    }
}

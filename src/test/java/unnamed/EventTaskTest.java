/*
 * Runs one EventTask for each way it can be built. Each task is bound to a Holder with no handler
 * over a PlayerCore whose analytics log event codes. After each run, the expected code must be
 * present and exactly one new code must have been added, so the ten tasks report ten distinct
 * codes.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventTaskTest {

    @Test
    public void eachKindReportsItsAudioAnalyticsEvent() {
        EventDispatcher analytics = new EventDispatcher();
        Holder renderer = new Holder(null, new Player(new PlayerCore(analytics, null)));
        // Where constructors share parameter types, the last int picks the kind, for example 5, 6
        // and 7 with a name or null.
        EventTask[] tasks = {
                new EventTask(renderer, new IllegalStateException(), 0),
                new EventTask(renderer, 4096, 21L, 5L),
                new EventTask(renderer, 1000000L),
                new EventTask(renderer, new TrackResult(17), 3),
                new EventTask(renderer, "c2.android.aac.decoder", 10L, 2L),
                new EventTask(renderer, "c2.android.aac.decoder", 5),
                new EventTask(renderer, null, 6),
                new EventTask(renderer, null, 7),
                new EventTask(renderer, new IllegalStateException(), 8),
                new EventTask(renderer, (Format) null, null)};
        // codes[i] is the code expected from tasks[i].
        int[] codes = {1029, 1011, 1010, 1032, 1008, 1012, 1007, 1031, 1014, 1009};
        for (int kind = 0; kind < tasks.length; kind++) {
            tasks[kind].run();
            assertNotNull(analytics.eventTimes.get(codes[kind]));
            // The size grows by one per task, so no task logs a code an earlier one already
            // logged.
            assertEquals(kind + 1, analytics.eventTimes.size());
        }
    }
}

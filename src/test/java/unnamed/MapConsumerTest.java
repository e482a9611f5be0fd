/*
 * Checks how MapConsumer hands maps to an EventBridge. Mode 0 queues maps in pendingEvents while
 * no sink is attached, and sends them over the "u/events" channel once one is. Mode 1 only records
 * the map as latestMap.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.List;
import java.util.Map;

import org.junit.Test;

import dartside.DartSide;
import io.flutter.embedding.engine.dart.DartExecutor;

public class MapConsumerTest {

    @Test
    public void queuesUntilASinkIsAttachedThenSendsOrKeepsTheLatest() {
        EventBridge bridge = new EventBridge();
        MapConsumer forward = new MapConsumer(bridge, 0);
        forward.invoke(Map.of("n", 1));
        assertEquals(List.of(Map.of("n", 1)), bridge.pendingEvents);

        DartExecutor messenger = new DartExecutor();
        List<Object> events = new DartSide(messenger).listen("u/events");
        bridge.eventSink = new EventStreamSink(messenger, "u/events");
        forward.invoke(Map.of("n", 2));
        assertEquals(List.of(Map.of("n", 2)), events);

        Map latest = Map.of("n", 3);
        new MapConsumer(bridge, 1).invoke(latest);
        assertSame(latest, bridge.latestMap);
        // The queue still holds only the first map: setting eventSink directly did not drain it,
        // and mode 1 added nothing.
        assertEquals(1, bridge.pendingEvents.size());
    }
}

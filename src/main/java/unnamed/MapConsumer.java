/*
 * Delivers a map to an EventBridge in one of two ways chosen by kind; both return Unit.
 */
package unnamed;

import java.util.Map;

import kotlin.Unit;

public final class MapConsumer implements UnaryFunction {

    public final int kind;
    public final EventBridge bridge;

    public MapConsumer(EventBridge bridge, int kind) {
        this.kind = kind;
        this.bridge = bridge;
    }

    @Override
    public final Object invoke(Object value) {
        switch(this.kind) {
            case 0: {
                Map map = (Map)value;
                EventBridge bridge = this.bridge;
                EventStreamSink eventSink = bridge.eventSink;
                // Queue the map until a sink is attached.
                if(eventSink == null) {
                    bridge.pendingEvents.add(map);
                }
                else {
                    // With a sink attached, the map goes straight out and pendingEvents is left
                    // untouched.
                    eventSink.send(map);
                }
                return Unit.INSTANCE;
            }
            // Any kind other than 0 only stores the map as latestMap, replacing the previous one
            // without sending it.
            default: {
                Map map = (Map)value;
                EventBridge bridge = this.bridge;
                bridge.latestMap = map;
                return Unit.INSTANCE;
            }
        }
    }
}

/*
 * Tests ForwardingMediaPeriod. It accepts calls before its real MediaPeriod exists, then replays
 * and forwards them once createPeriod gets one from mediaSourceFactory. A dynamic proxy logs every
 * call on the inner period and the prepare callback into calls, so the final list checks both call
 * order and the positions passed.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ForwardingMediaPeriodTest {
    private final List<String> calls = new ArrayList<>();
    private final ForwardingMediaPeriod period = new ForwardingMediaPeriod(new PeriodId("p"), null, 1000);

    @Test
    public void standsInUntilTheSourceMakesThePeriodThenForwards() {
        MediaPeriod inner = recorder(MediaPeriod.class);
        period.mediaSourceFactory = new MediaSourceHandle() {
            @Override
            public MediaPeriod createPeriod(PeriodId id, ApiMessageChannel allocator, long startPositionUs) {
                calls.add("createPeriod " + startPositionUs);
                return inner;
            }

            @Override
            public void checkSourceError() {
                calls.add("checkSourceError");
            }
        };
        // Before the inner period exists, markStarted and prepare are only held. They appear in
        // the log after createPeriod, replayed onto the inner period.
        period.markStarted();
        period.prepare(recorder(PeriodCallback.class), 0);
        // With no inner period yet, this asks the source factory for its error, which is why
        // checkSourceError is logged first.
        period.maybeThrowPrepareError();
        assertFalse(period.isLoading());
        period.pendingSeekUs = 5000;
        // The pending seek of 5000 is used as the start position for both createPeriod and the
        // replayed prepare, instead of 0.
        period.createPeriod(period.id);
        // The inner period's callbacks reach the outer callback with the wrapper as argument,
        // logged as "wrapper".
        period.onPrepared(inner);
        period.onContinueLoadingRequested(inner);
        // The pending seek stands for startUs once.
        period.selectTracks(null, null, null, null, 1000);
        period.selectTracks(null, null, null, null, 1000);
        // 42 comes from the proxy, showing that the call was forwarded.
        assertEquals(42, period.getBufferedPositionUs());
        assertEquals(List.of("checkSourceError", "createPeriod 5000", "markStarted", "prepare 5000", "onPrepared wrapper",
                "onContinueLoadingRequested wrapper", "selectTracks 5000", "selectTracks 1000", "getBufferedPositionUs"), calls);
    }

    /** Records each call with its last argument: a long, or "wrapper" for the period under test. Longs return 42. */
    private <T> T recorder(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class[] {type}, (proxy, method, args) -> {
            // args is null for methods with no arguments; the name alone is logged, and trim drops
            // the trailing space.
            Object last = args == null ? "" : args[args.length - 1];
            calls.add((method.getName() + " " + (last == period ? "wrapper" : last)).trim());
            // Methods of any other return type get null.
            return method.getReturnType() == long.class ? 42L : null;
        }));
    }
}

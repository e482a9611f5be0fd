package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TaskDispatcherTest {
    @Test
    public void kindsZeroAndOneReturnTheHeldValueAndState() {
        assertEquals("source", new TaskDispatcher(0, new ValueHolder("source")).invoke());
        StateHolder holder = new StateHolder();
        holder.record(3);
        assertEquals(3, new TaskDispatcher(1, holder).invoke());
    }

    @Test
    public void otherKindsAnswerThePendingCallNotImplemented() {
        boolean[] answered = new boolean[1];
        MethodResultSink result = new MethodResultSink() {
            @Override
            public void success(Object value) {
            }

            @Override
            public void error(String code, String message, Object details) {
            }

            @Override
            public void notImplemented() {
                answered[0] = true;
            }
        };
        new TaskDispatcher(5, new PendingCall(result)).invoke();
        assertTrue(answered[0]);
    }
}

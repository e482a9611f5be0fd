/*
 * Checks when a completion handler on a parent job runs. It waits until the parent and every
 * still-running child are done, and it receives the parent's failure.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class NodeResumerTest {

    @Test
    public void parentFinalizesAfterEachRunningChildAndForwardsItsCause() {
        ParentJob parent = new ParentJob();
        ParentJob first = new ParentJob();
        ParentJob finished = new ParentJob();
        ParentJob last = new ParentJob();
        parent.attachChild(first);
        parent.attachChild(finished);
        parent.attachChild(last);
        // A child finished before the handler is attached does not hold the parent back.
        finished.complete("early");
        List<Throwable> causes = new ArrayList<>();
        JobHandlers.invokeOnCompletion(parent, false, new ErrorForwarder(causes::add), 1);

        IOException failure = new IOException();
        parent.complete(failure);
        first.complete("a");
        // The parent already has its cause but still waits for the child named last.
        assertFalse(parent.isCompleted());
        last.complete("b");
        assertTrue(parent.isCompleted());
        // The handler runs once and gets the parent's own failure.
        assertEquals(List.of(failure), causes);
    }
}

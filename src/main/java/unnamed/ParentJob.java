package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A job that completes only after each of its children.
 * A job is active, then completing (a FinishingState) while it waits for children,
 * then completed with its result; a Throwable result is a failure, which its completion handlers
 * get as the cause.
 */
public class ParentJob {
    public final List<CompletionNode> handlers = new ArrayList<>();
    /** The head of the list of children; its own childJob is null. */
    private final ChildNode children = new ChildNode(null);
    private ChildNode lastChild = children;
    private Object state;

    public void attachChild(ParentJob child) {
        lastChild.next = new ChildNode(child);
        lastChild = lastChild.next;
    }

    /** Completes with result once every child has completed; a job completes only once. */
    public void complete(Object result) {
        if (state == null) {
            state = new FinishingState();
            new NodeResumer(this, (FinishingState) state, children, result).invoke(null);
        }
    }

    public boolean isCompleted() {
        return state != null && !(state instanceof FinishingState);
    }

    public Throwable failure() {
        return state instanceof Throwable ? (Throwable) state : null;
    }

    public static ChildNode nextChild(ChildNode node) {
        return node.next;
    }

    /** Leaves the completing state: the proposed result becomes the job's final state. */
    public Object finalizeState(FinishingState finishing, Object proposedUpdate) {
        if (state == finishing) {
            state = proposedUpdate;
        }
        return state;
    }

    /** Runs the completion handlers with the failure cause, or null. */
    public void afterCompletion(Object finalState) {
        Throwable cause = finalState instanceof Throwable ? (Throwable) finalState : null;
        for (CompletionNode handler : handlers) {
            handler.invoke(cause);
        }
        handlers.clear();
    }
}

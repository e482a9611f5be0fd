/*
 * Completion handler that waits for a parent job's children one at a time. Each time it fires, it
 * moves past its child and registers a fresh NodeResumer on the next child that still needs
 * waiting on. Once no child remains, it finalizes the parent's state with proposedUpdate and runs
 * afterCompletion.
 */
package unnamed;

public final class NodeResumer extends CompletionNode {

    public final ParentJob parent;
    public final FinishingState state;
    public final ChildNode child;
    public final Object proposedUpdate;

    public NodeResumer(ParentJob parent, FinishingState state, ChildNode child, Object proposedUpdate) {
        this.parent = parent;
        this.state = state;
        this.child = child;
        this.proposedUpdate = proposedUpdate;
    }

    @Override
    public final void invoke(Throwable cause) {
        ChildNode next = ParentJob.nextChild(this.child);
        ParentJob parent = this.parent;
        FinishingState state = this.state;
        Object proposedUpdate = this.proposedUpdate;
        // Wait for the next child that is still running; finish once none is left.
        if(next != null) {
            do {
                // A NoOpHandle result means this child needs no wait, so the loop tries the next
                // one. Any other handle means a new NodeResumer runs when that child finishes, so
                // this call stops here.
                if(JobHandlers.invokeOnCompletion(next.childJob, false, new NodeResumer(parent, state, next, proposedUpdate), 1) != NoOpHandle.INSTANCE) {
                    return;
                }
                next = ParentJob.nextChild(next);
            }
            while(next != null);
        }
        // Reached only when no child is left to wait on.
        parent.afterCompletion(parent.finalizeState(state, proposedUpdate));
    }
}

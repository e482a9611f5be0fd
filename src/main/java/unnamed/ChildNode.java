package unnamed;

/** One entry of a job's list of children: the child job, and the entry after it (null for the last). */
public final class ChildNode {
    public final ParentJob childJob;
    public ChildNode next;

    public ChildNode(ParentJob childJob) {
        this.childJob = childJob;
    }
}

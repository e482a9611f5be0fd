package unnamed;

/** Dispatches a target on behalf of the nodes it owns. */
public interface NodeOwner {
    void dispatch(TargetNode target);
}

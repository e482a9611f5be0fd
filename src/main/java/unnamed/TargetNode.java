package unnamed;

/** The target that a TargetForwarder hands to the nodes it is told of. */
public interface TargetNode {
}

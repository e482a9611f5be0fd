package unnamed;

/** A node that applies itself to a target. */
public interface TransformNode {
    void apply(TargetNode target);
}

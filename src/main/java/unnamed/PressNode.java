package unnamed;

/** A node that is prepared before its owner dispatches a target. */
public abstract class PressNode {
    public final NodeOwner owner;

    public PressNode(NodeOwner owner) {
        this.owner = owner;
    }

    public abstract void prepare();
}

package unnamed;

/** A node that is prepared before its owner dispatches a target. */
public abstract class PressNode {
    public NodeOwner owner;

    public abstract void prepare();
}

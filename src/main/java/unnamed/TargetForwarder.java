/*
 * Sends work to one fixed TargetNode. As a NodeCallback it applies a TransformNode to the target;
 * as a NodeConsumer it prepares a PressNode and then has that node's owner dispatch to the target.
 */
package unnamed;

public final class TargetForwarder implements NodeCallback, NodeConsumer {
    public final TargetNode target;

    public TargetForwarder(TargetNode target) {
        this.target = target;
    }

    @Override
    public void onCallback(Object node) {
        ((TransformNode) node).apply(this.target);
    }

    @Override
    public void accept(Object node) {
        PressNode pressNode = (PressNode) node;
        pressNode.prepare();
        pressNode.owner.dispatch(this.target);
    }
}

package unnamed;

import com.google.ar.core.Anchor;

import java.util.function.BiConsumer;

public final class AnchorStateListener implements BiConsumer {

    public final AnchorController controller;

    public final String requestId;

    public final AnchorResultCallback callback;


    public AnchorStateListener(AnchorController controller, String requestId,
                               AnchorResultCallback callback) {
        this.controller = controller;
        this.requestId = requestId;
        this.callback = callback;
    }

    /**
     * The rooftop anchor state is resolved on the controller's executor, not on the thread delivering
     * the callback. requestId and callback are passed along unchanged.
     */
    @Override
    public final void accept(Object object1, Object object2) {
        Anchor anchor = (Anchor) object1;
        Anchor.RooftopAnchorState state = (Anchor.RooftopAnchorState) object2;
        controller.executor.execute(new AnchorResolveTask(state, anchor, controller, this.requestId, this.callback, 1));
    }
}

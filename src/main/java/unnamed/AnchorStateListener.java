package unnamed;

import com.google.ar.core.Anchor;

import java.util.function.BiConsumer;

public final class AnchorStateListener implements BiConsumer {

    public final AnchorController handler;

    public final String key;

    public final AnchorResultCallback callback;


    public AnchorStateListener(AnchorController handler, String key,
                               AnchorResultCallback callback) {
        this.handler = handler;
        this.key = key;
        this.callback = callback;
    }

    /**
     * The rooftop anchor state is resolved on the handler's executor, not on the thread delivering
     * the callback. key and callback are passed along unchanged.
     */
    @Override
    public final void accept(Object object1, Object object2) {
        Anchor anchor = (Anchor) object1;
        Anchor.RooftopAnchorState state = (Anchor.RooftopAnchorState) object2;
        handler.executor.execute(new AnchorResolveTask(state, anchor, handler, this.key, this.callback, 1));
    }
}

/*
 * Defers delivery of an ARCore anchor result to AnchorController as one invocable Action. Each
 * constructor fixes which state enum and target type the untyped fields hold. invoke() then casts
 * them back and forwards them to the matching static deliver method. Those casts hold only while
 * kind agrees with the runtime types passed in.
 */
package unnamed;

import com.google.ar.core.Anchor;

/* Hands an ARCore anchor state to the controller; kind 0 is a cloud anchor, 1 a rooftop anchor, anything else a terrain anchor. */
public final class AnchorResolveTask implements Action {
    public final int kind;
    public final Object state;
    public final String requestId;
    public final AnchorController controller;
    /**
     * Holds a String for the cloud path and an Anchor for the rooftop and terrain paths.
     */
    public final Object target;
    public final AnchorResultCallback callback;

    public AnchorResolveTask(Anchor.CloudAnchorState state, String requestId, AnchorController controller, String target, AnchorResultCallback callback) {
        kind = 0;
        this.state = state;
        this.requestId = requestId;
        this.controller = controller;
        this.target = target;
        this.callback = callback;
    }

    private final Object resolveCloud() {
        Anchor.CloudAnchorState state = (Anchor.CloudAnchorState) this.state;
        String target = (String) this.target;
        // The cloud path passes requestId before controller, while the other two pass the anchor
        // first and requestId after controller.
        return AnchorController.deliverCloudAnchor(state, requestId, controller, target, callback);
    }

    private final Object resolveRooftop() {
        Anchor.RooftopAnchorState state = (Anchor.RooftopAnchorState) this.state;
        Anchor target = (Anchor) this.target;
        return AnchorController.deliverRooftopAnchor(state, target, controller, requestId, callback);
    }

    private final Object resolveTerrain() {
        Anchor.TerrainAnchorState state = (Anchor.TerrainAnchorState) this.state;
        Anchor target = (Anchor) this.target;
        return AnchorController.deliverTerrainAnchor(state, target, controller, requestId, callback);
    }

    @Override
    public final Object invoke() {
        // Any kind other than 0 or 1 takes the terrain path, so its state must then be a
        // TerrainAnchorState or the cast throws ClassCastException.
        switch (kind) {
            case 0:
                return resolveCloud();
            case 1:
                return resolveRooftop();
            default:
                return resolveTerrain();
        }
    }

    /**
     * The kind comes from the caller; passing 0 here would make invoke cast an Anchor target to
     * String.
     */
    public AnchorResolveTask(Object state, Anchor anchor, AnchorController controller, String requestId, AnchorResultCallback callback, int kind) {
        this.kind = kind;
        this.state = state;
        target = anchor;
        this.controller = controller;
        this.requestId = requestId;
        this.callback = callback;
    }
}

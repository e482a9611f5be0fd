/*
 * Keeps the anchors of one ARCore session in a map by request id and turns ARCore's asynchronous
 * host and resolve answers into success or error replies. Host and terrain answers are wrapped
 * with the request id and callback and run on the executor. The static deliver methods report each
 * outcome, and resolved anchors update the map, which close empties after detaching each anchor.
 */
package unnamed;

import com.google.ar.core.Anchor;
import com.google.ar.core.Session;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import kotlin.Unit;

/**
 * The anchors of one ARCore session and the requests that make them. ARCore's answers are handed
 * to the executor (the GL thread), and each is delivered to the request it answers; a resolved
 * anchor is kept under the request's anchor id.
 */
public final class AnchorController {
    public final Session session;
    public final Executor executor;
    /**
     * Filled by deliverAnchor on success, read by hostCloudAnchor and emptied by close; it is a
     * plain HashMap with no locking of its own.
     */
    public final Map<String, Anchor> anchors = new HashMap<>();
    /**
     * Set after the session call, so it stays unchanged if resume or pause throws.
     */
    public boolean paused;

    public AnchorController(Session session, Executor executor) {
        this.session = session;
        this.executor = executor;
    }

    public void resume() {
        session.resume();
        paused = false;
    }

    public void pause() {
        session.pause();
        paused = true;
    }

    public void close() {
        // Each kept anchor is detached before the map is cleared; the session itself stays open.
        for (Anchor anchor : anchors.values()) {
            anchor.detach();
        }
        anchors.clear();
    }

    public void hostCloudAnchor(String anchorId, int ttlDays, AnchorResultCallback callback) {
        Anchor anchor = anchors.get(anchorId);
        // Hosting needs an anchor already resolved under this id; an unknown id answers notFound
        // at once and starts no request.
        if (anchor == null) {
            callback.error("notFound", "Anchor not found", null);
            return;
        }
        session.hostCloudAnchorAsync(anchor, ttlDays,
                (cloudId, state) -> executor.execute(new AnchorResolveTask(state, anchorId, this, cloudId, callback)));
    }

    public void resolveTerrainAnchor(String anchorId, double latitude, double longitude, double altitude, float[] rotation, AnchorResultCallback callback) {
        // rotation needs at least four values, passed to ARCore as the quaternion x, y, z, w.
        session.getEarth().resolveAnchorOnTerrainAsync(latitude, longitude, altitude, rotation[0], rotation[1], rotation[2], rotation[3],
                (anchor, state) -> executor.execute(new AnchorResolveTask(state, anchor, this, anchorId, callback, 2)));
    }

    public void resolveRooftopAnchor(String anchorId, double latitude, double longitude, double altitude, float[] rotation, AnchorResultCallback callback) {
        session.getEarth().resolveAnchorOnRooftopAsync(latitude, longitude, altitude, rotation[0], rotation[1], rotation[2], rotation[3],
                new AnchorStateListener(this, anchorId, callback));
    }

    public static Object deliverCloudAnchor(Anchor.CloudAnchorState state, String requestId, AnchorController controller, String cloudId, AnchorResultCallback callback) {
        // Any state other than SUCCESS answers anchorFailed with the state's name; success pairs
        // the request's anchor id with the new cloud id.
        if (state == Anchor.CloudAnchorState.SUCCESS) {
            callback.success(MapFactory.of(new KeyValuePair("anchorId", requestId), new KeyValuePair("cloudAnchorId", cloudId)));
        } else {
            callback.error("anchorFailed", state.toString(), null);
        }
        return Unit.INSTANCE;
    }

    public static Object deliverRooftopAnchor(Anchor.RooftopAnchorState state, Anchor anchor, AnchorController controller, String requestId, AnchorResultCallback callback) {
        return deliverAnchor(state == Anchor.RooftopAnchorState.SUCCESS, state, anchor, controller, requestId, callback);
    }

    public static Object deliverTerrainAnchor(Anchor.TerrainAnchorState state, Anchor anchor, AnchorController controller, String requestId, AnchorResultCallback callback) {
        return deliverAnchor(state == Anchor.TerrainAnchorState.SUCCESS, state, anchor, controller, requestId, callback);
    }

    /** A resolved anchor replaces the one kept under the same id. */
    private static Object deliverAnchor(boolean success, Object state, Anchor anchor, AnchorController controller, String requestId, AnchorResultCallback callback) {
        if (success) {
            // put returns the anchor already kept under this id: a second resolve for "a" gets
            // back the first anchor, which is detached so it does not stay tracked once it drops
            // out of the map.
            Anchor previous = controller.anchors.put(requestId, anchor);
            if (previous != null) {
                previous.detach();
            }
            callback.success(MapFactory.of(new KeyValuePair("anchorId", requestId)));
        } else {
            // A failure leaves any anchor already kept under this id in place.
            callback.error("anchorFailed", state.toString(), null);
        }
        return Unit.INSTANCE;
    }
}

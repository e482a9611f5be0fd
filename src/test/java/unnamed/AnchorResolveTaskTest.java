/*
 * Checks geospatial anchor calls on one AR session: resolving terrain and rooftop anchors replies
 * with the given anchor id and stores each under it in the session's anchor tasks, a failing state
 * set on Earth gives an anchorFailed error carrying the state's name, and hosting a resolved
 * anchor replies with its cloud id or the cloud state's error.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import com.google.ar.core.Anchor;
import com.google.ar.core.Config;
import com.google.ar.core.Earth;
import com.google.ar.core.Session;

import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;

import dartside.DartSide;

public class AnchorResolveTaskTest extends ArTestBase {

    @Before
    public void supportGeospatial() {
        // Without the ENABLED geospatial mode among the supported modes, a geospatial session
        // reports a failure instead, as ArPluginTest shows.
        Session.supportedModes.add(Config.GeospatialMode.ENABLED);
    }

    private DartSide.Reply resolve(String method, String anchorId) {
        // Every resolve targets session 1 at the same coordinates; only the method and the anchor
        // id change.
        return call(method, "sessionId", 1, "anchorId", anchorId, "latitude", 52.5, "longitude", 13.4, "altitude", 1.5);
    }

    @Test
    public void terrainAndRooftopAnchorsResolveOrFailForTheirRequest() {
        GlRenderer session = create("geospatial", true);
        assertEquals(Map.of("anchorId", "terrain"), resolve("resolveTerrainAnchor", "terrain").result);
        assertEquals(Map.of("anchorId", "rooftop"), resolve("resolveRooftopAnchor", "rooftop").result);
        assertEquals(Set.of("terrain", "rooftop"), session.anchorTasks.anchors.keySet());
        // From here on, the next resolve of each kind ends in the state set on Earth, whose name
        // becomes the error message.
        Earth.terrainAnchorState = Anchor.TerrainAnchorState.ERROR_UNSUPPORTED_LOCATION;
        Earth.rooftopAnchorState = Anchor.RooftopAnchorState.ERROR_NOT_AUTHORIZED;
        DartSide.Reply terrain = resolve("resolveTerrainAnchor", "lost");
        assertEquals("anchorFailed", terrain.code);
        assertEquals("ERROR_UNSUPPORTED_LOCATION", terrain.message);
        DartSide.Reply rooftop = resolve("resolveRooftopAnchor", "lost");
        assertEquals("anchorFailed", rooftop.code);
        assertEquals("ERROR_NOT_AUTHORIZED", rooftop.message);
    }

    @Test
    public void aHostedAnchorGetsItsCloudIdOrTheError() {
        create("geospatial", true, "cloudAnchors", true);
        resolve("resolveTerrainAnchor", "a");
        // Hosting works on an anchor already resolved in a session created with cloudAnchors on.
        assertEquals(Map.of("anchorId", "a", "cloudAnchorId", "cloud-anchor-1"), call("hostCloudAnchor", "sessionId", 1, "anchorId", "a").result);
        Session.cloudAnchorState = Anchor.CloudAnchorState.ERROR_NOT_AUTHORIZED;
        DartSide.Reply failed = call("hostCloudAnchor", "sessionId", 1, "anchorId", "a");
        assertEquals("anchorFailed", failed.code);
        assertEquals("ERROR_NOT_AUTHORIZED", failed.message);
        // An id never resolved in the session gives notFound.
        assertEquals("notFound", call("hostCloudAnchor", "sessionId", 1, "anchorId", "b").code);
    }
}

/*
 * Checks that PlaylistLoader fetches an HLS content steering manifest from a local HTTP server,
 * and that its load-info helper reports what a finished task loaded. A server on a free loopback
 * port answers /steering with the fixed MANIFEST and records the query of the last request for the
 * tests to compare. The steering test sets the ContentSteering fields and the loader's URI,
 * variant holder, load runner and listener by hand. It then waits for the listener while idling
 * the main looper.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlaylistLoaderTest {
    /**
     * One pathway clone: CDN-B copies CDN-A and replaces the URI of variant v1; the TTL of 300 is
     * read back as the manifest's ttl.
     */
    private static final byte[] MANIFEST = ("{\"VERSION\":1,\"TTL\":300,\"PATHWAY-CLONES\":[{\"BASE-ID\":\"CDN-A\",\"ID\":\"CDN-B\","
            + "\"URI-REPLACEMENT\":{\"PER-VARIANT-URIS\":{\"v1\":\"http://b.test/v1.m3u8\"}}}]}").getBytes(StandardCharsets.UTF_8);

    private HttpServer server;
    private String query;
    private String base;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and base is built from the address actually
        // bound.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/steering", exchange -> {
            // Kept so the test can see which query parameters the loader appended.
            query = exchange.getRequestURI().getQuery();
            exchange.sendResponseHeaders(200, MANIFEST.length);
            exchange.getResponseBody().write(MANIFEST);
            exchange.close();
        });
        server.start();
        base = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void loadPlaylistFetchesTheSteeringManifestForTheCurrentPathway() throws Exception {
        ContentSteering steering = new ContentSteering();
        steering.active = true;
        steering.pathwayId = "CDN-A";
        steering.throughputMeter = new BandwidthMeter(null, false);
        steering.throughputMeter.bitrateEstimate = 5000000;
        PlaylistLoader loader = new PlaylistLoader(HttpSource::new);
        loader.uri = Uri.parse(base + "/steering?session=1");
        loader.variant = new ValueHolder(steering);
        loader.loadRunner = new LoadRunner("steering");
        SteeringManifest[] loaded = new SteeringManifest[1];
        loader.listener = manifest -> loaded[0] = manifest;
        // Loading before prepared is set fails with IllegalStateException, as it does again once
        // steering is no longer active.
        assertThrows(IllegalStateException.class, loader::loadPlaylist);

        loader.prepared = true;
        loader.loadPlaylist();
        // Up to 500 rounds of 10 ms, about five seconds; idling the main looper runs whatever the
        // load posted there, so the listener can fire.
        for (int i = 0; i < 500 && loaded[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The pathway id and the throughput estimate of 5000000 come after the query the URI
        // already had.
        assertEquals("session=1&_HLS_pathway=CDN-A&_HLS_throughput=5000000", query);
        assertEquals(300, loaded[0].ttl);
        PathwayClone clone = (PathwayClone) loaded[0].pathwayClones.get(0);
        assertEquals(Map.of("v1", Uri.parse("http://b.test/v1.m3u8")), clone.uriReplacement.perVariantUris);
        assertEquals("CDN-A CDN-B", clone.baseId + " " + clone.id);

        steering.active = false;
        assertThrows(IllegalStateException.class, loader::loadPlaylist);
    }

    @Test
    public void buildLoadInfoTakesWhatTheTaskLoaded() throws Exception {
        Uri uri = Uri.parse(base + "/steering");
        LoadTask task = new LoadTask(new HttpSource(), new RequestSpec(uri, 1, null, Map.of(), 0, -1, null, 0), 8, new ResponseParser());
        // load runs on this thread and has read the whole manifest by the time it returns, as the
        // byte count below shows.
        task.load();
        // The id, URI and byte count come from the task; 1000 and 25 pass through as the elapsed
        // realtime and the load duration.
        LoadEventInfo info = PlaylistLoader.buildLoadInfo(task, 1000, 25);
        assertEquals(task.taskId, info.loadTaskId);
        assertEquals(uri, info.uri);
        assertEquals(MANIFEST.length, info.bytesLoaded);
        assertEquals(1000, info.elapsedRealtimeMs);
        assertEquals(25, info.loadDuration);
    }
}

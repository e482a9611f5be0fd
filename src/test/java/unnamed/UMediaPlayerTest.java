/*
 * Robolectric tests that drive the media plugin through the u/media method channel the way the
 * Dart side does. Each call goes through DartSide and then idles the main looper so posted work
 * and events run. create returns the new player's id and subscribes to u/media/events/<id>, and
 * tests compare the collected events with exact expected sequences. Fake media files get their
 * duration, size, rotation and track flags from ShadowMediaMetadataRetriever. After each test
 * every remaining player is disposed, so static collections such as UMediaService.sessions start
 * empty in the next one.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.util.DataSource;

import com.zallatia.u.media.UMediaService;

import dartside.DartSide;

@RunWith(RobolectricTestRunner.class)
public class UMediaPlayerTest {
    /**
     * The Robolectric application supplies the package manager, the files and cache directories,
     * the content resolver and broadcasts.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private HostActivity activity;
    private DartSide dart;

    @Before
    public void startApp() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Launching from the package's launch intent and calling setup takes HostActivity through
        // its lifecycle, so its Flutter engine and media plugin exist before DartSide wraps the
        // engine's executor.
        activity = Robolectric.buildActivity(HostActivity.class, launch).setup().get();
        dart = new DartSide(activity.getFlutterEngine().getDartExecutor());
    }

    /** The sessions are the process's: the players go, as the Dart side disposes them. */
    @After
    public void disposePlayers() {
        // toArray copies the ids first, because dispose removes entries from players while this
        // loop runs.
        for (Object playerId : activity.mediaPlugin.players.keySet().toArray()) {
            call("dispose", "playerId", playerId);
        }
    }

    /**
     * Pairs the varargs into a map: even positions are String keys and the following positions are
     * their values, so the array must have an even length.
     */
    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    /**
     * Idling for zero time runs every task already due on the main looper, so the reply and any
     * events it causes are in place before the caller looks at them.
     */
    private DartSide.Reply call(String method, Object... keysAndValues) {
        DartSide.Reply reply = dart.call("u/media", method, map(keysAndValues));
        idle(0);
        return reply;
    }

    /**
     * idleFor advances the paused main looper's clock by ms and runs each task that comes due, so
     * idle(1000) lets one second of playback and position ticks happen.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Creates a player with the options and starts listening to its events. */
    private List<Object> create(Object... options) {
        // The create reply's result is a map holding the new player's Integer id, and the list
        // returned by listen fills as the plugin sends events on that player's channel.
        int playerId = (Integer) ((Map) call("create", options).result).get("playerId");
        return dart.listen("u/media/events/" + playerId);
    }

    /**
     * Returns the player from the most recent create, so after a second create the checks see the
     * second player.
     */
    private UMediaPlayer player() {
        return activity.mediaPlugin.players.get(activity.mediaPlugin.lastPlayerId);
    }

    /**
     * The call always targets the most recently created player.
     */
    private DartSide.Reply load(Map<String, Object> source, boolean playWhenReady) {
        return call("setDataSource", "playerId", activity.mediaPlugin.lastPlayerId, "source", source, "playWhenReady", playWhenReady);
    }

    /** A file that MediaMetadataRetriever reports as a video of the duration, 1920x1080 turned 90 degrees, with sound. */
    private File video(String name, String durationMs) throws Exception {
        // The file holds only four bytes: its reported duration, size and tracks come from the
        // metadata registered for its Uri.
        File file = new File(app.getFilesDir(), name);
        Files.write(file.toPath(), new byte[]{0, 0, 0, 24});
        addMetadata(Uri.fromFile(file), durationMs);
        return file;
    }

    private void addMetadata(Uri uri, String durationMs) {
        // The values are registered against the DataSource built from this Uri, so a retriever
        // opened on the same Uri reads them back.
        DataSource source = DataSource.toDataSource(app, uri);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, durationMs);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1920");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1080");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "90");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_MIMETYPE, "video/mp4");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes");
    }

    /** The first event of the name. */
    private static Map find(List<Object> events, String name) {
        // orElseThrow fails the test with NoSuchElementException when no event has the name.
        return (Map) events.stream().filter(event -> name.equals(((Map) event).get("event"))).findFirst().orElseThrow();
    }

    private static Map<String, Object> state(String state) {
        return map("event", "state", "state", state);
    }

    /**
     * The parameters are long, so the boxed values are Long and compare equal to the plugin's
     * event values under Map equality.
     */
    private static Map<String, Object> position(long positionMs, long bufferedMs) {
        return map("event", "position", "positionMs", positionMs, "bufferedMs", bufferedMs);
    }

    @Test
    public void createAppliesTheOptions() {
        List<Object> events = create("useTexture", true, "minBufferMs", 10000, "maxBufferMs", 40000, "bufferForPlaybackMs", 1000,
                "bufferForPlaybackAfterRebufferMs", 2000, "connectTimeoutMs", 3000, "repeat", "all", "volume", 0.5, "muted", true);
        ExoMediaPlayer player = player().player;
        // Creating a player sends no events until a source is set.
        assertEquals(List.of(), events);
        // useTexture true gives the player a surface producer, and the first one here has id 0.
        assertEquals(0L, player().surfaceProducer.id());
        assertEquals(List.of(10000, 40000, 1000, 2000), List.of(player.loadControl.minBufferMs, player.loadControl.maxBufferMs,
                player.loadControl.bufferForPlaybackMs, player.loadControl.bufferForPlaybackAfterRebufferMs));
        assertEquals(3000, player().httpDataSourceFactory.connectTimeoutMs);
        // The repeat option all becomes repeat mode 2 on the underlying player.
        assertEquals(2, player.repeatMode);
        // muted takes precedence over volume 0.5, so the applied volume is 0.
        assertEquals(0f, player.volume, 0);
        // Wake and wifi lock handling are enabled when the options leave them unset.
        assertTrue(player.wakeLockManager.enabled && player.wifiLockManager.enabled);
        assertEquals(3, player.audioAttributes.contentType);
        assertTrue(UMediaService.sessions.isEmpty());
        // Noisy output pauses a player that would play.
        call("play", "playerId", activity.mediaPlugin.lastPlayerId);
        // The broadcast reaches the player's noisy-output handling only once idle runs the main
        // looper.
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        idle(0);
        assertFalse(player.playWhenReady);

        // The second player turns off noisy pausing and the wake lock and, without useTexture,
        // gets no surface producer; player() now returns this one.
        create("pauseOnBecomingNoisy", false, "wakeLock", false, "volume", 0.25);
        assertEquals(0.25f, player().player.volume, 0);
        assertFalse(player().player.becomingNoisyManager.enabled || player().player.wakeLockManager.enabled);
        assertNull(player().surfaceProducer);
    }

    @Test
    public void loadControlValuesOutOfOrderAnswerAnError() {
        // Each message names the rule that failed. With only minBufferMs 2000, the default
        // bufferForPlaybackMs is larger, so the first check fails. With 4000 and 1000, the default
        // rebuffer value exceeds 4000. A maxBufferMs of 10000 is below the default minBufferMs.
        assertEquals("minBufferMs cannot be less than bufferForPlaybackMs", call("create", "minBufferMs", 2000).message);
        assertEquals("minBufferMs cannot be less than bufferForPlaybackAfterRebufferMs",
                call("create", "minBufferMs", 4000, "bufferForPlaybackMs", 1000).message);
        assertEquals("maxBufferMs cannot be less than minBufferMs", call("create", "maxBufferMs", 10000).message);
        assertEquals("bufferForPlaybackMs cannot be less than 0", call("create", "bufferForPlaybackMs", -1).message);
    }

    @Test
    public void fileSourcePlaysToItsEndWithEvents() throws Exception {
        List<Object> events = create("useTexture", true);
        // playWhenReady true starts playback as soon as the source is ready.
        load(map("kind", "file", "path", video("clip.mp4", "1000").getPath()), true);
        List<Object> tracks = List.of(map("type", "video", "mimeType", "video/mp4"), map("type", "audio", "mimeType", "video/mp4"));
        // Expected order: buffering, loading, tracks, then size with width and height swapped by
        // the 90 degree rotation, initialized with texture id, duration and tracks, two playing
        // states and a first position at 0.
        assertEquals(List.of(state("buffering"), state("loading"), map("event", "tracks", "tracks", tracks),
                map("event", "size", "width", 1080, "height", 1920, "rotation", 90),
                map("event", "initialized", "textureId", 0L, "durationMs", 1000L, "width", 1080, "height", 1920, "rotation", 90,
                        "isLive", false, "tracks", tracks), state("playing"), state("playing"), position(0, 1000)), events);
        // While playing, the wake lock that was enabled at create is held.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        events.clear();
        // Positions come every 250 ms of looper time: 250, 500 and 750. At 1000 ms the clip ends,
        // so completed and paused follow instead of a fourth position.
        idle(1000);
        assertEquals(List.of(position(250, 1000), position(500, 1000), position(750, 1000), map("event", "completed"),
                state("paused")), events);
    }

    @Test
    public void bytesContentAndNetworkSourcesOpen() throws Exception {
        List<Object> events = create();
        // A bytes source is written under the cache directory's u_media folder before it is
        // opened, and playWhenReady false only prepares it.
        load(map("kind", "bytes", "bytes", new byte[]{1, 2, 3}), false);
        File cached = new File(app.getCacheDir(), "u_media/src_3_30817.bin");
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(cached.toPath()));
        // No metadata is registered for the cached bytes, so the reported duration is 0.
        assertEquals(0L, find(events, "initialized").get("durationMs"));

        Uri content = Uri.parse("content://media/external/video/media/7");
        // The content resolver shadow serves this stream for the Uri, and the registered metadata
        // gives it a 3000 ms duration.
        shadowOf(app.getContentResolver()).registerInputStream(content, new ByteArrayInputStream(new byte[]{0, 0, 0, 24}));
        addMetadata(content, "3000");
        events.clear();
        load(map("kind", "content", "uri", content.toString()), false);
        assertEquals(3000L, find(events, "initialized").get("durationMs"));

        Map<String, String> received = new HashMap<>();
        // Port 0 lets the system pick a free port, which getAddress reads back to build the url.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // The handler records the headers it receives and answers with a one-byte body.
        server.createContext("/clip", exchange -> {
            received.put("token", exchange.getRequestHeaders().getFirst("X-Token"));
            received.put("agent", exchange.getRequestHeaders().getFirst("User-Agent"));
            exchange.sendResponseHeaders(200, 1);
            exchange.getResponseBody().write(0);
            exchange.close();
        });
        server.start();
        try {
            events.clear();
            load(map("kind", "network", "url", "http://localhost:" + server.getAddress().getPort() + "/clip",
                    "headers", map("X-Token", "t1"), "userAgent", "UPlayer/1"), false);
        } finally {
            // Stopping in finally frees the port even if load throws.
            server.stop(0);
        }
        // Both the headers map and the userAgent option reach the HTTP request.
        assertEquals(Map.of("token", "t1", "agent", "UPlayer/1"), received);
        assertEquals(false, find(events, "initialized").get("isLive"));
    }

    @Test
    public void metadataClippingAndDrmReachTheItem() throws Exception {
        List<Object> events = create();
        // startMs 2000 and endMs 5000 clip the 10000 ms file, so initialized reports 3000.
        load(map("kind", "file", "path", video("long.mp4", "10000").getPath(), "id", "m1", "startMs", 2000, "endMs", 5000,
                "metadata", map("title", "Song", "artist", "Band", "album", "LP", "trackNumber", 3, "artworkUri", "https://a/b.png"),
                "drm", map("scheme", "widevine", "licenseUrl", "https://license", "headers", map("k", "v"), "multiSession", true)), false);
        MediaItem item = player().player.mediaItem;
        assertEquals("m1", item.mediaId);
        assertEquals(List.of("Song", "Band", "LP", 3, Uri.parse("https://a/b.png")), List.of(item.mediaMetadata.title,
                item.mediaMetadata.artist, item.mediaMetadata.albumTitle, item.mediaMetadata.trackNumber, item.mediaMetadata.artworkUri));
        DrmConfiguration drm = item.localConfiguration.drmConfiguration;
        assertEquals(List.of(DrmSchemes.WIDEVINE_UUID, Uri.parse("https://license"), Map.of("k", "v"), true),
                List.of(drm.scheme, drm.licenseUri, drm.licenseRequestHeaders, drm.multiSession));
        assertEquals(3000L, find(events, "initialized").get("durationMs"));

        // The fairplay scheme is not mapped, so the new item carries no drm configuration.
        load(map("kind", "file", "path", video("long.mp4", "10000").getPath(), "drm", map("scheme", "fairplay")), false);
        assertNull(player().player.mediaItem.localConfiguration.drmConfiguration);
    }

    @Test
    public void sourcesThatDoNotOpenGiveErrors() {
        List<Object> events = create();
        // A missing file gives an error event with code notFound, the platform error name and
        // code, and then the idle state.
        load(map("kind", "file", "path", new File(app.getFilesDir(), "missing.mp4").getPath()), true);
        assertEquals(List.of(state("buffering"), state("loading"), map("event", "error", "code", "notFound", "message", "Source error",
                "detail", "ERROR_CODE_IO_FILE_NOT_FOUND", "platformCode", 2005), state("idle")), events);
        events.clear();
        // No server listens on port 1, so opening the url fails with code network.
        load(map("kind", "network", "url", "http://localhost:1/clip"), true);
        assertEquals("network", find(events, "error").get("code"));
    }

    @Test
    public void transportCallsDriveThePlayer() throws Exception {
        // Trace: play gives positions 0, 250 and 500. After the seek to 1500 at speed 2, one 250
        // ms tick reaches 2000, the end. Repeat one restarts the clip, and the next tick reports
        // 500. Pause then stops the ticks.
        List<Object> events = create("repeat", "one");
        int playerId = activity.mediaPlugin.lastPlayerId;
        load(map("kind", "file", "path", video("clip.mp4", "2000").getPath()), false);
        // Loading with playWhenReady false ends in the paused state.
        assertEquals(state("paused"), events.get(events.size() - 1));
        events.clear();
        call("play", "playerId", playerId);
        idle(500);
        call("seekTo", "playerId", playerId, "positionMs", 1500);
        call("setSpeed", "playerId", playerId, "speed", 2.0);
        idle(500);
        call("pause", "playerId", playerId);
        idle(500);
        assertEquals(List.of(state("playing"), position(0, 2000), position(250, 2000), position(500, 2000), position(2000, 2000),
                position(500, 2000), state("paused")), events);
    }

    @Test
    public void disposeRemovesPlayerSessionTextureAndEvents() throws Exception {
        // useTexture and allowBackgroundPlayback give dispose a surface producer and background
        // playback state to release, which the checks below cover.
        create("useTexture", true, "allowBackgroundPlayback", true);
        int playerId = activity.mediaPlugin.lastPlayerId;
        UMediaPlayer player = player();
        // dispose answers a null result, which the reply prints as null.
        assertEquals("null", call("dispose", "playerId", playerId).toString());
        assertTrue(activity.mediaPlugin.players.isEmpty());
        assertTrue(UMediaService.sessions.isEmpty() && MediaInstance.INSTANCES.isEmpty());
        assertTrue(player.mediaSession == null && player.player.released);
        // Releasing the surface producer invalidates its surface.
        assertFalse(player.surfaceProducer.getSurface().isValid());
        // The player's event channel no longer has a handler, so listen answers not implemented.
        assertTrue(dart.call("u/media/events/" + playerId, "listen", null).notImplemented);
    }
}

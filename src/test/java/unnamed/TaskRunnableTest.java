package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;

import com.google.ar.core.ArCoreApk;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import dartside.DartSide;

@RunWith(RobolectricTestRunner.class)
public class TaskRunnableTest {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final List<Throwable> errors = new ArrayList<>();
    private final List<String> errorMessages = new ArrayList<>();
    private final RtspSession session = new RtspSession((message, error) -> {
        errorMessages.add(message);
        errors.add(error);
    }, new RtspMessageWriter(out));
    private final RtspMessageListener listener = new RtspMessageListener(session);

    /** What the session writes on receiving the message of these lines. */
    private String receive(String... lines) {
        out.reset();
        new TaskRunnable(0, listener, ImmutableList.copyOf(Arrays.asList(lines))).run();
        return out.toString();
    }

    private void send(int method, Map<String, String> headers) {
        session.sender.send(session.sender.buildRequest(method, session.sessionId, headers, session.uri));
    }

    @Test
    public void rtspResponsesTakeTheSessionFromOptionsToPlay() {
        session.uri = Uri.parse("rtsp://localhost/live");
        long[] started = new long[1];
        List<Object> timings = new ArrayList<>();
        session.playbackListener = (startPositionUs, trackTimings) -> {
            started[0] = startPositionUs;
            timings.addAll(trackTimings);
        };
        send(4, Map.of());
        assertEquals("DESCRIBE rtsp://localhost/live RTSP/1.0\r\nCSeq: 1\r\nUser-Agent: AndroidXMedia3\r\n"
                + "Accept: application/sdp\r\n\r\n", receive("RTSP/1.0 200 OK", "CSeq: 0", "Public: OPTIONS, DESCRIBE, SETUP, PLAY", "", ""));
        assertEquals("SETUP rtsp://localhost/live/trackID=1 RTSP/1.0\r\nCSeq: 2\r\nUser-Agent: AndroidXMedia3\r\n"
                        + "Transport: RTP/AVP/TCP;unicast;interleaved=0-1\r\n\r\n",
                receive("RTSP/1.0 200 OK", "CSeq: 1", "content-base: rtsp://localhost/live/", "", "v=0", "m=video 0 RTP/AVP 96",
                        "a=control:trackID=1", "m=audio 0 RTP/AVP 97", "a=control:trackID=2"));
        assertEquals(0, session.state);
        assertTrue(receive("RTSP/1.0 200 OK", "cseq: 2", "Session: 12345678;timeout=30", "Transport: RTP/AVP/TCP;unicast;interleaved=0-1", "", "")
                .startsWith("SETUP rtsp://localhost/live/trackID=2 RTSP/1.0\r\nCSeq: 3\r\nUser-Agent: AndroidXMedia3\r\nSession: 12345678\r\n"
                        + "Transport: RTP/AVP/TCP;unicast;interleaved=2-3\r\n"));
        assertEquals(30000, session.sessionTimeoutMs);
        assertEquals("PLAY rtsp://localhost/live RTSP/1.0\r\nCSeq: 4\r\nUser-Agent: AndroidXMedia3\r\nSession: 12345678\r\n"
                        + "Range: npt=0.000-\r\n\r\n",
                receive("RTSP/1.0 200 OK", "CSeq: 3", "Session: 12345678", "Transport: RTP/AVP/TCP;unicast;interleaved=2-3", "", ""));
        assertEquals(1, session.state);

        receive("RTSP/1.0 200 OK", "CSeq: 4", "Session: 12345678", "Range: npt=12.5-",
                "RTP-Info: url=trackID=1;seq=100;rtptime=9000,url=rtsp://localhost/live/trackID=2;seq=7", "", "");
        assertEquals(2, session.state);
        assertEquals(12500000, started[0]);
        RtspTrackTiming first = (RtspTrackTiming) timings.get(0);
        RtspTrackTiming second = (RtspTrackTiming) timings.get(1);
        assertEquals(Uri.parse("rtsp://localhost/live/trackID=1") + " 100 9000", first.uri + " " + first.sequenceNumber + " " + first.rtpTimestamp);
        assertEquals(-9223372036854775807L, second.rtpTimestamp);
        // Half the session's timeout (the last SETUP's, 60 s by default) later, an OPTIONS keeps it
        // alive, and its answer starts nothing.
        out.reset();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("OPTIONS rtsp://localhost/live RTSP/1.0\r\nCSeq: 5\r\nUser-Agent: AndroidXMedia3\r\nSession: 12345678\r\n\r\n",
                out.toString());
        assertEquals("", receive("RTSP/1.0 200 OK", "CSeq: 5", "Public: OPTIONS, PLAY", "", ""));
        // A malformed RTP-Info is no timing at all.
        send(6, Map.of());
        receive("RTSP/1.0 200 OK", "CSeq: 6", "RTP-Info: url=trackID=1", "", "");
        assertEquals(0, started[0]);
        assertTrue(timings.size() == 2 && errors.isEmpty());
    }

    @Test
    public void rtspFailuresRetryWithCredentialsOnceRedirectOrEndTheSession() {
        session.uri = Uri.parse("rtsp://localhost/live");
        session.credentials = new RtspCredentials("user", "pass");
        send(2, Map.of("Accept", "application/sdp"));
        String challenge = "WWW-Authenticate: Digest realm=\"cam\", nonce=\"abc\"";
        assertTrue(receive("RTSP/1.0 401 Unauthorized", "CSeq: 0", challenge, "", "")
                .contains("CSeq: 1\r\nUser-Agent: AndroidXMedia3\r\nAuthorization: Digest username=\"user\", realm=\"cam\", nonce=\"abc\""));
        assertEquals("", receive("RTSP/1.0 401 Unauthorized", "CSeq: 1", challenge, "", ""));
        assertEquals(List.of("DESCRIBE 401"), errorMessages);
        // A response to no pending request is dropped.
        assertEquals("", receive("RTSP/1.0 500 Internal Server Error", "CSeq: 1", "", ""));

        send(2, Map.of());
        assertTrue(receive("RTSP/1.0 301 Moved Permanently", "CSeq: 2", "Location: rtsp://admin:secret@other.test/live", "", "")
                .contains("CSeq: 3\r\nUser-Agent: AndroidXMedia3\r\nAuthorization: Digest username=\"admin\""));
        assertEquals(Uri.parse("rtsp://admin:secret@other.test/live"), session.uri);
        assertEquals("secret", session.credentials.password);
        receive("RTSP/1.0 302 Moved Temporarily", "CSeq: 3", "", "");
        assertEquals("Redirection without new location.", errorMessages.get(1));

        send(10, Map.of("Transport", "RTP/AVP;unicast;client_port=5000-5001"));
        receive("RTSP/1.0 461 Unsupported Transport", "CSeq: 4", "", "");
        send(10, Map.of("Transport", "RTP/AVP/TCP;unicast;interleaved=0-1"));
        receive("RTSP/1.0 461 Unsupported Transport", "CSeq: 5", "", "");
        send(6, Map.of());
        receive("RTSP/1.0 404 Not Found", "CSeq: 6", "", "");
        assertEquals(List.of("SETUP 461", "SETUP 461", "PLAY 404"), errorMessages.subList(2, 5));
        assertTrue(errors.get(2) instanceof UnsupportedTransportException);
        assertFalse(errors.get(3) instanceof UnsupportedTransportException);
        // A SETUP answer without a Session header fails the session.
        send(10, Map.of("Transport", "RTP/AVP/TCP;unicast;interleaved=0-1"));
        receive("RTSP/1.0 200 OK", "CSeq: 7", "", "");
        assertTrue(errors.get(5) instanceof RtspPlaybackException);
        assertEquals("Missing mandatory session or transport header", errors.get(5).getCause().getMessage());
    }

    @Test
    public void aRequestFromTheServerIsAnsweredNotAllowed() throws IOException {
        session.sessionId = "12345678";
        session.sender.size = 3;
        assertEquals("RTSP/1.0 405 Method Not Allowed\r\nCSeq: 7\r\nUser-Agent: AndroidXMedia3\r\nSession: 12345678\r\n\r\n",
                receive("GET_PARAMETER rtsp://localhost/live RTSP/1.0", "CSeq: 7", "", ""));
        assertEquals(8, session.sender.size);
        receive("OPTIONS * RTSP/1.0", "CSeq: 2", "", "");
        assertEquals(8, session.sender.size);
        // The writer ignores a connection that fails.
        OutputStream broken = new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                throw new IOException("closed");
            }
        };
        new RtspMessageWriter(broken).send(List.of("OPTIONS * RTSP/1.0", "CSeq: 9", "", ""));
    }

    @Test
    public void aSteeringManifestAddsItsPathwayClones() {
        ContentSteering steering = new ContentSteering();
        steering.active = true;
        steering.pathwayIds.add("CDN-A");
        VariantEntry v1 = variant("v1", "http://a.test/v1/index.m3u8");
        VariantEntry v2 = variant("v2", "http://a.test:8080/v2/index.m3u8?token=1&lang=en");
        VariantEntry audio = variant("en", "http://a.test/audio/en.m3u8");
        steering.variants = ImmutableList.copyOf(List.of(v1, v2));
        steering.audioRenditions = ImmutableList.copyOf(List.of(audio));
        PlaylistTracker tracker = new PlaylistTracker();
        for (VariantEntry entry : List.of(v1, v2, audio)) {
            Uri uri = entry.pathwayUris.get("CDN-A");
            PlaylistBundle bundle = new PlaylistBundle(entry, tracker);
            bundle.mediaPlaylists.put(uri, new MediaPlaylistBundle(tracker, uri, "CDN-A"));
            tracker.bundles.put(uri, bundle);
        }
        steering.trackerHolder = new ValueHolder(tracker);
        PlaylistLoader loader = new PlaylistLoader(HttpSource::new);
        loader.variant = new ValueHolder(steering);
        steering.loader = loader;
        UriReplacement replacement = new UriReplacement("b.test", Map.of("token", "2"), Map.of("v1", Uri.parse("http://b.test/special/v1.m3u8")));
        SteeringManifest manifest = new SteeringManifest(300, ImmutableList.copyOf(List.of(
                new PathwayClone("CDN-A", "CDN-B", replacement), new PathwayClone("CDN-X", "CDN-Y", replacement))));
        SteeringResponseHandler handler = new SteeringResponseHandler(loader);
        loader.listener = handler;
        loader.listener.onSteeringManifest(manifest);

        assertEquals(Set.of("CDN-A", "CDN-B"), steering.pathwayIds);
        assertEquals(Uri.parse("http://b.test/special/v1.m3u8"), v1.pathwayUris.get("CDN-B"));
        Uri v2Clone = Uri.parse("http://b.test:8080/v2/index.m3u8?lang=en&token=2");
        assertEquals(v2Clone, v2.pathwayUris.get("CDN-B"));
        assertEquals(Uri.parse("http://b.test/audio/en.m3u8?token=2"), audio.pathwayUris.get("CDN-B"));
        PlaylistBundle bundle = tracker.bundles.get(v2Clone);
        assertSame(tracker.bundles.get(Uri.parse("http://a.test:8080/v2/index.m3u8?token=1&lang=en")), bundle);
        assertEquals(Set.of("CDN-B"), bundle.mediaPlaylists.get(v2Clone).pathwayIds);
        assertEquals(6, tracker.bundles.size());
        // The next load is due after the manifest's TTL.
        assertEquals(300, steering.ttl);
        assertEquals(SystemClock.uptimeMillis() + 300000, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis());
        // The same clone again adds nothing.
        handler.onSteeringManifest(manifest);
        assertEquals(6, tracker.bundles.size());
        assertEquals(1, bundle.mediaPlaylists.get(v2Clone).pathwayIds.size());
    }

    private static VariantEntry variant(String id, String uri) {
        VariantEntry entry = new VariantEntry(new Format.Builder().setId(id).build());
        entry.pathwayUris.put("CDN-A", Uri.parse(uri));
        return entry;
    }

    @Test
    public void referenceImagesGoIntoTheImageDatabaseOfTheArSession() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        ArCoreApk.availability = ArCoreApk.Availability.SUPPORTED_INSTALLED;
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        HostActivity activity = Robolectric.buildActivity(HostActivity.class, launch).setup().get();
        // Vsyncs come as time passes, so the session's frame loop leaves the main looper idle.
        ShadowChoreographer.setPaused(true);
        DartSide dart = new DartSide(activity.getFlutterEngine().getDartExecutor());
        DartSide.Reply created = dart.call("u/ar", "create", Map.of("config", Map.of()));
        shadowOf(Looper.getMainLooper()).idle();
        int id = (Integer) ((Map<?, ?>) created.result).get("sessionId");
        GlRenderer renderer = activity.arPlugin.sessions.get(id);
        List<Object> events = dart.listen("u/ar/events/" + id);

        // An image that cannot be read, or has no name, is left out.
        arCall(dart, renderer, "setReferenceImages", Map.of("sessionId", id, "images", List.of(
                Map.of("name", "poster", "width", 0.5, "source", Map.of("kind", "bytes", "value", png(400, 300))),
                Map.of("name", "missing", "source", Map.of("kind", "file", "value", app.getFilesDir() + "/missing.png")),
                Map.of("source", Map.of("kind", "bytes", "value", png(400, 400))))));
        assertEquals(1, renderer.imageDatabase.config.getAugmentedImageDatabase().getNumImages());
        assertTrue(events.isEmpty());
        // One that ARCore cannot use fails the new database.
        arCall(dart, renderer, "setReferenceImages", Map.of("sessionId", id, "images", List.of(
                Map.of("name", "stamp", "source", Map.of("kind", "bytes", "value", png(100, 100))))));
        assertEquals(List.of(Map.of("type", "error", "code", "loadFailed", "message", "Image stamp has too few features")), events);
    }

    private static void arCall(DartSide dart, GlRenderer renderer, String method, Map<String, Object> arguments) {
        DartSide.Reply reply = dart.call("u/ar", method, arguments);
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(renderer.handler.getLooper()).idle();
        }
        assertTrue(reply.done && !reply.error);
    }

    private static byte[] png(int width, int height) throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", png);
        return png.toByteArray();
    }

    @Test
    public void cancellingAFuturePassesTheCancellationOn() {
        FutureBase future = new FutureBase();
        FutureBase delegate = new FutureBase();
        future.addListener(new TaskRunnable(19, future, delegate), Runnable::run);
        future.cancel(true);
        assertTrue(delegate.isCancelled());
        assertFalse(((CancelledState) delegate.value).wasInterrupted);

        FutureBase done = new FutureBase();
        FutureBase other = new FutureBase();
        done.addListener(new TaskRunnable(19, done, other), Runnable::run);
        done.set("result");
        assertFalse(other.isDone());
    }

    @Test
    public void videoEventsReachThePlayerItsListenersAndItsAnalytics() {
        PlayerCore core = new PlayerCore(new EventDispatcher(), null);
        List<VideoSize> sizes = new ArrayList<>();
        PlayerListener listener = new PlayerListener() {
            @Override
            public void onVideoSizeChanged(VideoSize videoSize) {
                sizes.add(videoSize);
            }
        };
        core.listeners.add(new ListenerEntry(listener));
        core.eventDispatcher.listeners.add(new ListenerEntry(new Object()));
        Holder holder = new Holder(null, new Player(core));
        VideoSize size = new VideoSize(1920, 1080);
        new TaskRunnable(20, holder, size).run();
        assertSame(size, core.videoSize);
        assertEquals(List.of(size), sizes);

        Format format = new Format.Builder().setSampleMimeType("video/avc").build();
        new TaskRunnable(21, holder, format).run();
        assertSame(format, core.videoFormat);
        assertNotNull(core.eventDispatcher.eventTimes.get(1017));
        new TaskRunnable(22, holder, new DecoderStats()).run();
        assertNull(core.videoFormat);
        assertNotNull(core.eventDispatcher.eventTimes.get(1020));

        new TaskRunnable(23, holder, listener).run();
        new TaskRunnable(20, holder, new VideoSize(640, 480)).run();
        assertEquals(1, sizes.size());
    }

    @Test
    public void wakeAndWifiLocksAreReleasedOnThreadsOfTheirOwn() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        LockManager wake = new LockManager(app, false);
        LockManager wifi = new LockManager(app, true);
        for (LockManager manager : List.of(wake, wifi)) {
            manager.enabled = true;
            if (manager.wifi) {
                manager.applyWifiLock(true, manager.lockType);
            } else {
                manager.applyWakeLock(true, manager.lockType);
            }
            assertFalse(isHeld(manager));
            manager.setStayAwake(true);
            assertTrue(isHeld(manager));
            // Taken again before the release runs, the lock stays held.
            manager.setStayAwake(false);
            manager.setStayAwake(true);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(isHeld(manager));

            manager.setStayAwake(false);
            String threadName = manager.wifi ? "ExoPlayer:WifiLockManager" : "ExoPlayer:WakeLockManager";
            synchronized (manager.lockHolder) {
                shadowOf(Looper.getMainLooper()).idle();
                assertTrue(Thread.getAllStackTraces().keySet().stream().anyMatch(thread -> thread.getName().equals(threadName)));
                assertTrue(isHeld(manager));
            }
            for (int i = 0; i < 500 && isHeld(manager); i++) {
                Thread.sleep(10);
            }
            assertFalse(isHeld(manager));
        }
    }

    private static boolean isHeld(LockManager manager) {
        Object lock = manager.lockHolder.value;
        return manager.wifi ? ((WifiManager.WifiLock) lock).isHeld() : ((PowerManager.WakeLock) lock).isHeld();
    }

    @Test
    public void resultTasksHandTheirValueOn() {
        List<Object> values = new ArrayList<>();
        new TaskRunnable(null, values::add, "text").run();
        // A failing text callback is let go.
        new TaskRunnable(null, text -> {
            throw new IllegalStateException(text);
        }, "lost").run();
        MethodResultSink result = new MethodResultSink() {
            @Override
            public void success(Object value) {
                values.add(value);
            }

            @Override
            public void error(String code, String message, Object details) {
            }

            @Override
            public void notImplemented() {
            }
        };
        byte[] bytes = {1, 2};
        new TaskRunnable(11, result, bytes).run();
        new TaskRunnable(18, result, new ArrayList<>(List.of("a"))).run();
        EventBridge bridge = new EventBridge();
        new TaskRunnable(8, bridge, Map.of("kind", 1)).run();
        bridge.eventSink = new EventStreamSink(new BinaryMessenger() {
            @Override
            public void send(String channel, ByteBuffer message, BinaryReply callback) {
                values.add(message);
            }

            @Override
            public void setMessageHandler(String channel, BinaryMessageHandler handler) {
            }
        }, "u/events");
        new TaskRunnable(8, bridge, Map.of("kind", 2)).run();
        assertEquals(List.of("text", bytes, List.of("a"), StandardMethodCodec.INSTANCE.encodeSuccessEnvelope(Map.of("kind", 2))), values);
    }
}

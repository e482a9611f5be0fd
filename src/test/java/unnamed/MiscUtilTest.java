/*
 * Tests the grab-bag MiscUtil helpers: runtime permission checks and requests, and error-message
 * formatting. It also covers 3D transforms built from a translation-plus-quaternion list, CEA-608
 * caption extraction from SEI messages and MP4 fragmentation sniffing. The last helpers are
 * wrapping timestamp scaling and a DRM license POST that follows redirects. The tests feed
 * hand-made input and check exact output, and the permission tests rely on Robolectric's shadow
 * application and activity.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MiscUtilTest {

    private static final String CAMERA = "android.permission.CAMERA";

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void permissionStatusFollowsWhatWasGranted() {
        // Only CAMERA is granted on the shadow, so any other permission reads as denied.
        shadowOf(app).grantPermissions(CAMERA);
        assertEquals(PackageManager.PERMISSION_GRANTED, MiscUtil.getPermissionStatus(app, CAMERA));
        assertEquals(PackageManager.PERMISSION_DENIED, MiscUtil.getPermissionStatus(app, "android.permission.RECORD_AUDIO"));
    }

    @Test
    public void requestReachesTheActivityAndRefusesEmptyEntries() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MiscUtil.requestPermissionsCompat(activity, new String[] {CAMERA}, 75021);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(75021, request.requestCode);
        assertArrayEquals(new String[] {CAMERA}, request.requestedPermissions);

        // An empty string among the permission names makes the whole call throw.
        assertThrows(IllegalArgumentException.class,
                () -> MiscUtil.requestPermissionsCompat(activity, new String[] {CAMERA, ""}, 1));
    }

    @Test
    public void formatMessageIndentsTheTrimmedTrace() {
        String text = MiscUtil.formatMessage("failed", new IllegalStateException("boom"));
        // The message comes first, the exception line is indented two spaces and each stack frame
        // six.
        assertTrue(text, text.startsWith("failed\n  java.lang.IllegalStateException: boom\n      at "));
        assertTrue(text.endsWith("\n"));
        // No tabs remain, and the text ends in a single newline rather than a blank line.
        assertTrue(!text.contains("\t") && !text.endsWith("\n\n"));
    }

    @Test
    public void unknownHostAnywhereInTheCausesHidesTheTrace() {
        Throwable error = new RuntimeException("load", new UnknownHostException("example.com"));
        // The UnknownHostException sits one cause down, yet it still replaces the whole trace with
        // a short no-network note.
        assertEquals("failed\n  UnknownHostException (no network)\n", MiscUtil.formatMessage("failed", error));
    }

    @Test
    public void matrixAndTranslationQuaternionListRoundTrip() {
        // The quaternion (0, 0, 2, 2) normalizes to a quarter turn about z.
        float[] matrix = MiscUtil.listToMatrix(new ArrayList<>(Arrays.asList(1.0, 2.0, 3.0, 0.0, 0.0, 2.0, 2.0)));
        // The list is translation (1, 2, 3) followed by the quaternion. matrix[0] and matrix[1]
        // hold cos 90° = 0 and sin 90° = 1, the start of the rotation's first column.
        assertEquals(0f, matrix[0], 1e-6f);
        assertEquals(1f, matrix[1], 1e-6f);

        // Decomposing gives back the translation and the quaternion normalized to unit length: 2 /
        // sqrt(8) = sqrt(0.5) for z and w.
        List<Double> values = MiscUtil.decomposeToList(matrix);
        double half = Math.sqrt(0.5);
        double[] expected = {1, 2, 3, 0, 0, half, half};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], values.get(i), 1e-6);
        }
    }

    @Test
    public void boundsCoverTheTurnedBox() {
        float[] matrix = MiscUtil.listToMatrix(new ArrayList<>(Arrays.asList(
                1.0, 2.0, 3.0, 0.0, 0.0, Math.sin(Math.PI / 8), Math.cos(Math.PI / 8))));
        // sin(π/8) and cos(π/8) make a 45° turn about z. The 2×2×2 box then spans ±√2 in x and y
        // and ±1 in z, and is shifted by (1, 2, 3) to give the expected corners.
        Pair<float[], float[]> bounds = MiscUtil.transformBounds(matrix, new float[] {-1, -1, -1}, new float[] {1, 1, 1});
        float diagonal = (float) Math.sqrt(2);
        assertArrayEquals(new float[] {1 - diagonal, 2 - diagonal, 2}, bounds.getFirst(), 1e-5f);
        assertArrayEquals(new float[] {1 + diagonal, 2 + diagonal, 4}, bounds.getSecond(), 1e-5f);
    }

    @Test
    public void seiMessagesGiveTheirCea608CaptionBytesToEachOutput() {
        // Type 5, then type 4: "GA94" captions, 2 CEA-608 triples.
        BitReader sei = RecordingOutput.reader(HexFormat.of().parseHex("05020000" + "0411b5003147413934" + "0342ff" + "fc9420fc94aeff" + "80"));
        RecordingOutput.Track[] outputs = {new RecordingOutput.Track(), new RecordingOutput.Track()};
        MiscUtil.parseSeiMessages(33000, sei, outputs);

        for (RecordingOutput.Track output : outputs) {
            // Each output gets one sample at time 33000 holding six bytes. Those bytes are the
            // input slice from offset 16 to 22, the two three-byte triples.
            assertEquals(List.of("33000:6"), output.samples);
            assertArrayEquals(Arrays.copyOfRange(sei.data, 16, 22), output.data.toByteArray());
        }
    }

    @Test
    public void sniffMp4BoxesTellsFragmentedFilesFromOthers() {
        // Only the fragmented file has an mvex box inside moov.
        byte[] plain = "\0\0\0\20ftypisom\0\0\0\0\0\0\0\10moov\0\0\0\20mdat\0\0\0\0\0\0\0\0".getBytes(StandardCharsets.ISO_8859_1);
        byte[] fragmented = "\0\0\0\20ftypisom\0\0\0\0\0\0\0\20moov\0\0\0\10mvex".getBytes(StandardCharsets.ISO_8859_1);

        // The flag says whether a fragmented file is expected. A match gives null, and a mismatch
        // gives the result naming what the file really is.
        assertNull(MiscUtil.sniffMp4Boxes(RecordingOutput.input(plain), false));
        assertSame(SeekResults.NOT_FRAGMENTED, MiscUtil.sniffMp4Boxes(RecordingOutput.input(plain), true));
        assertNull(MiscUtil.sniffMp4Boxes(RecordingOutput.input(fragmented), true));
        assertSame(SeekResults.FRAGMENTED, MiscUtil.sniffMp4Boxes(RecordingOutput.input(fragmented), false));
    }

    @Test
    public void scaleTimestampAddsTheWrappedDifferenceInMicroseconds() {
        // The tick difference 90020 − 20 = 90000, at 90000 per second, is one second (1,000,000
        // µs), added to the base 1000 µs.
        assertEquals(1001000, MiscUtil.scaleTimestamp(1000, 90020, 20, 90000));
        // Going back from 20 to 10 wraps modulo 2^32: 4294967286 ticks truncate to 47721858733 µs,
        // plus 1000.
        assertEquals(47721859733L, MiscUtil.scaleTimestamp(1000, 10, 20, 90000));
    }

    @Test
    public void fetchWithRedirectsPostsToEachRedirectAtMostFiveTimes() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        List<String> requests = new CopyOnWriteArrayList<>();
        // The handler echoes the POST body. It sends /a to /b with 307, /b to /license with 308,
        // and any other path to itself with 308, so /loop never ends.
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes());
            requests.add(path + " " + exchange.getRequestMethod() + " " + body);
            byte[] reply = ("license for " + body).getBytes();
            if (!path.equals("/license")) {
                exchange.getResponseHeaders().add("Location", base + (path.equals("/a") ? "/b" : path.equals("/b") ? "/license" : path));
            }
            exchange.sendResponseHeaders(path.equals("/license") ? 200 : path.equals("/a") ? 307 : 308, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        try {
            // Both 307 and 308 keep the POST and its body, as the three recorded requests show,
            // and the load info ends on the final URI.
            DrmResponse response = MiscUtil.fetchWithRedirects(new HttpSource(), base + "/a", "challenge".getBytes(), null);
            assertEquals("license for challenge", new String(response.data));
            assertEquals(List.of("/a POST challenge", "/b POST challenge", "/license POST challenge"), requests);
            assertEquals(base + "/license", response.loadEventInfo.uri.toString());

            requests.clear();
            // The looping URL is fetched six times, the first request plus five redirects, before
            // the call gives up with the last 308 as the cause.
            FetchException error = assertThrows(FetchException.class, () -> MiscUtil.fetchWithRedirects(new HttpSource(), base + "/loop", new byte[1], null));
            assertEquals(6, requests.size());
            assertEquals(308, ((InvalidResponseCodeException) error.getCause()).responseCode);
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }
}

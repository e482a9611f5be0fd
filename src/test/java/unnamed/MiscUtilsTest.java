/*
 * Tests several MiscUtils helpers and two pigeon host APIs. The helpers cover share URIs, EXIF
 * flips, image size from an extractor track, MP3 frame length and display metrics. They also cover
 * view-tree search, close-with-cause and Kotlin function arity. The pigeon tests drive a started
 * HostActivity: objects are registered in its InstanceManager under numeric identifiers, send
 * posts a channel message as Dart would, and ref wraps an identifier as a reference to a
 * registered object. RecordingWebStorage shadows WebStorage so that deletions are recorded instead
 * of performed.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.ClientCertRequest;
import android.webkit.WebStorage;
import android.widget.FrameLayout;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.security.KeyPairGenerator;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import dartside.DartSide;
import io.flutter.embedding.engine.FlutterJNI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowWebStorage;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MiscUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Implements(WebStorage.class)
    public static class RecordingWebStorage extends ShadowWebStorage {
        /**
         * Static, so every shadowed WebStorage appends to the one list the test reads.
         */
        static final List<Object> deleted = new ArrayList<>();
        @RealObject
        WebStorage self;

        @Implementation
        protected void deleteAllData() {
            // Records the real WebStorage object, which shows whose storage was wiped.
            deleted.add(self);
        }

        @Implementation
        protected void deleteOrigin(String origin) {
            deleted.add(origin);
        }
    }

    /**
     * Sends to the named pigeon method under the package's channel prefix. The reply callback does
     * nothing; the returned Reply is read later.
     */
    private static DartSide.Reply send(HostActivity activity, String method, Object... args) {
        return new DartSide(activity.getFlutterEngine().getDartExecutor())
                .send("com.abandoft.pigeon.webview_all_android." + method, List.of(args), reply -> { });
    }

    private static DartSide.Instance ref(long identifier) {
        return new DartSide.Instance(identifier);
    }

    @Test
    public void getShareUriSharesProvidedFilesAndCopiesOthers() throws IOException {
        File file = new File(context.getFilesDir(), "notes.txt");
        file.createNewFile();
        Uri uri = MiscUtils.getShareUri(context, file.getPath());
        // A file in the app's files directory is served by the file provider under its files root.
        assertEquals("content://com.zallatia.u.u.fileprovider/files/notes.txt", uri.toString());
        assertEquals(uri, MiscUtils.getShareUri(context, Uri.fromFile(file).toString()));
        File outside = new File(context.getExternalFilesDir(null), "song.mp3");
        outside.createNewFile();
        List<String> path = MiscUtils.getShareUri(context, outside.getPath()).getPathSegments();
        // A file outside the provider's roots is copied into cache/u_share, under a generated
        // directory (path.get(2)) that the test cannot predict.
        assertEquals(List.of("cache", "u_share", path.get(2), "song.mp3"), path);
        assertTrue(new File(context.getCacheDir(), String.join("/", path.subList(1, 4))).exists());
        // Content URIs pass through unchanged, and a path that does not exist gives null.
        assertEquals("content://media/1", MiscUtils.getShareUri(context, "content://media/1").toString());
        assertNull(MiscUtils.getShareUri(context, context.getFilesDir() + "/missing"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void applyExifOrientationFlips() {
        Bitmap source = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        source.setPixel(0, 0, Color.RED);
        // EXIF orientation 2 mirrors left to right: red at (0, 0) moves to (1, 0), and the source
        // bitmap is recycled.
        Bitmap mirrored = MiscUtils.applyExifOrientation(source, 2);
        assertTrue(mirrored.getPixel(1, 0) == Color.RED && source.isRecycled());
        Bitmap flipped = MiscUtils.applyExifOrientation(mirrored, 4);
        // Orientation 4 flips top to bottom, taking red from (1, 0) to (1, 1).
        assertEquals(Color.RED, flipped.getPixel(1, 1));
    }

    @Test
    public void readImageMetadataSwapsSidesForAQuarterTurn() throws IOException {
        MediaFormat format = MediaFormat.createVideoFormat("image/heic", 400, 300);
        format.setInteger("rotation-degrees", 90);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource("photo.heic"), format, new byte[0]);
        MediaExtractor extractor = new MediaExtractor();
        extractor.setDataSource("photo.heic");
        ImageMetadata image = new ImageMetadata();
        image.rawWidth = 400;
        image.rawHeight = 300;
        MiscUtils.readImageMetadata(image, extractor);
        // A 90° rotation swaps the raw 400×300 into 300 wide by 400 high, and the rotation is
        // kept.
        assertArrayEquals(new int[] {300, 400, 90}, new int[] {image.width, image.height, image.rotation});
    }

    @Test
    public void getMp3FrameLengthReadsTheHeader() {
        assertEquals(418, MiscUtils.getMp3FrameLength(0xFFFB9200));
        assertEquals(261, MiscUtils.getMp3FrameLength(0xFFF39000));
        // A header the method cannot size gives -1.
        assertEquals(-1, MiscUtils.getMp3FrameLength(0xFFFBF000));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void updateDisplayMetricsHandsTheWindowToTheEngine() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FlutterJNI engine = new FlutterJNI();
        MiscUtils.updateDisplayMetricsFromActivity(activity, new WebViewHolder(engine));
        // 360×640 dp at xhdpi, density 2, gives 720×1280 pixels.
        assertArrayEquals(new float[] {0, 720, 1280, 2}, engine.displayMetrics, 0);
        MiscUtils.updateDisplayMetricsFromActivity(context, new WebViewHolder(engine = new FlutterJNI()));
        // Given the application context rather than an Activity, nothing reaches the engine.
        assertNull(engine.displayMetrics);
    }

    @Test
    @Config(shadows = RecordingWebStorage.class)
    public void pigeonHostApisReachClientCertRequestAndWebStorage() throws Exception {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        InstanceManager instances = activity.webViewApi.holder.instanceManager;
        List<Object> calls = new ArrayList<>();
        instances.addDartCreatedInstance(new ClientCertRequest() {
            public String[] getKeyTypes() { return null; }
            public Principal[] getPrincipals() { return null; }
            public String getHost() { return null; }
            public int getPort() { return 0; }
            public void proceed(PrivateKey key, X509Certificate[] chain) { calls.add(key); calls.add(chain.length); }
            public void ignore() { calls.add("ignore"); }
            public void cancel() { calls.add("cancel"); }
        }, 1);
        PrivateKey key = KeyPairGenerator.getInstance("EC").generateKeyPair().getPrivate();
        instances.addDartCreatedInstance(key, 2);
        // Each ClientCertRequest call looks up instance 1 in the manager and invokes the matching
        // method on it.
        send(activity, "ClientCertRequest.cancel", ref(1));
        send(activity, "ClientCertRequest.ignore", ref(1));
        // proceed resolves the key from instance 2 and passes an empty chain, so the recorded
        // length is 0.
        send(activity, "ClientCertRequest.proceed", ref(1), ref(2), List.of());
        assertEquals(List.of("cancel", "ignore", key, 0), calls);

        // These create WebStorage instances 10 and 11, the second one for the "work" profile.
        send(activity, "WebStorage.instance", 10L);
        send(activity, "WebStorage.forProfile", 11L, "work");
        send(activity, "WebStorage.deleteAllData", ref(10));
        DartSide.Reply all = send(activity, "WebStorage.deleteBrowsingData", ref(11));
        DartSide.Reply site = send(activity, "WebStorage.deleteBrowsingDataForSite", ref(10), "example.com");
        // The browsing-data replies arrive only after the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        // deleteBrowsingData answers null, and the per-site call answers with the site it was
        // given.
        assertEquals("[null] [\"example.com\"]", all + " " + site);
        // deleteAllData on 10 and deleteBrowsingData on 11 both end in deleteAllData on their own
        // instance, while the per-site call reaches deleteOrigin.
        assertEquals(List.of(instances.getInstance(10), instances.getInstance(11), "example.com"), RecordingWebStorage.deleted);
    }

    @Test
    public void findViewRecursiveWalksTheTree() {
        FrameLayout root = new FrameLayout(context);
        FrameLayout group = new FrameLayout(context);
        View leaf = new View(context);
        root.addView(group);
        group.addView(leaf);
        // The search goes down through nested groups, so a grandchild is found.
        assertTrue(MiscUtils.findViewRecursive(root, view -> view == leaf));
        // It never looks upward, so a group does not find its parent.
        assertFalse(MiscUtils.findViewRecursive(group, view -> view == root));
    }

    @Test
    public void closeFinallyKeepsThePendingCause() throws IOException {
        Closeable failing = () -> { throw new IOException("close"); };
        // With no pending cause, the close failure is thrown.
        assertThrows(IOException.class, () -> MiscUtils.closeFinally(failing, null));
        RuntimeException cause = new RuntimeException();
        // With a pending cause, the close failure is attached to it as suppressed and nothing is
        // thrown.
        MiscUtils.closeFinally(failing, cause);
        assertEquals("close", cause.getSuppressed()[0].getMessage());
    }

    @Test
    public void checkFunctionArityRejectsOtherArities() {
        SuspendBlock block = input -> input;
        MiscUtils.checkFunctionArity(1, block);
        // A one-argument block fails the arity-2 check with a ClassCastException naming Function2.
        assertTrue(assertThrows(ClassCastException.class, () -> MiscUtils.checkFunctionArity(2, block))
                .getMessage().endsWith(" cannot be cast to kotlin.jvm.functions.Function2"));
    }
}

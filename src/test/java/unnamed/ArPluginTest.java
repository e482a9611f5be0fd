/*
 * Calls the AR plugin's channel methods as Dart would through ArTestBase's call, create, frames
 * and settle helpers, and checks replies, started intents and session events. Availability comes
 * from ArCoreApk and Session static state; permission requests stay open until answer feeds the
 * user's choice back through the activity; the native viewer tries the Google app, then ARCore,
 * then a fallback URL; sessions are found by id; overlays report loading on the u/ar/events/<id>
 * stream. One test loads the plugin through a class loader that hides ARCore to see how it reports
 * a missing SDK.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.google.ar.core.ArCoreApk;
import com.google.ar.core.Config;
import com.google.ar.core.Session;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import dartside.DartSide;

public class ArPluginTest extends ArTestBase {
    private static final String MODEL = "https://example.com/chair.glb";
    /**
     * Fallback page, opened only when no Scene Viewer app can take the model.
     */
    private static final String FALLBACK = "https://example.com/chair";

    @Test
    public void availabilityGivesTheStatusAndTheCapabilitiesOfASupportedDevice() {
        // Depth is reported only because AUTOMATIC depth was added; geospatial and face tracking
        // stay false, while cloud anchors read true with no setup.
        Session.supportedModes.add(Config.DepthMode.AUTOMATIC);
        Map<?, ?> supported = (Map<?, ?>) call("availability").result;
        assertEquals("supported", supported.get("status"));
        Map<?, ?> capabilities = (Map<?, ?>) supported.get("capabilities");
        assertEquals(true, capabilities.get("depth"));
        assertEquals(false, capabilities.get("geospatial"));
        assertEquals(false, capabilities.get("faceTracking"));
        assertEquals(true, capabilities.get("cloudAnchors"));
        ArCoreApk.availability = ArCoreApk.Availability.SUPPORTED_APK_TOO_OLD;
        // Any status other than supported comes with an empty capabilities map: an outdated ARCore
        // APK gives needsInstall, an incapable device unsupported.
        assertEquals(Map.of("status", "needsInstall", "capabilities", Map.of()), call("availability").result);
        ArCoreApk.availability = ArCoreApk.Availability.UNSUPPORTED_DEVICE_NOT_CAPABLE;
        assertEquals(Map.of("status", "unsupported", "capabilities", Map.of()), call("availability").result);
    }

    /** The plugin as it is built into an app without the ARCore library. */
    @Test
    public void withoutTheArCoreLibraryTheSdkIsMissing() throws Exception {
        String plugin = getClass().getClassLoader().getResource("unnamed/ArPlugin.class").toString();
        // Cutting the resource path off the class's URL leaves the root it was loaded from, so
        // .../classes/unnamed/ArPlugin.class becomes .../classes/.
        URL classes = new URL(plugin.substring(0, plugin.length() - "unnamed/ArPlugin.class".length()));
        ClassLoader withoutArCore = new URLClassLoader(new URL[]{classes}, getClass().getClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                // Any com.google.ar class fails to load, as if the library were absent; unnamed
                // classes are defined afresh from the same root so their references to ARCore
                // resolve through this loader, and everything else comes from the parent.
                if (name.startsWith("com.google.ar.")) throw new ClassNotFoundException(name);
                if (!name.startsWith("unnamed.")) return super.loadClass(name, resolve);
                // Checking findLoadedClass under the class-loading lock keeps a class from being
                // defined twice, which the JVM rejects with a LinkageError.
                synchronized (getClassLoadingLock(name)) {
                    Class<?> loaded = findLoadedClass(name);
                    return loaded != null ? loaded : findClass(name);
                }
            }
        };
        // The messenger interface must come from this loader to match the constructor's parameter
        // type; the proxy answers every call with null.
        Class<?> messenger = withoutArCore.loadClass("unnamed.BinaryMessenger");
        Object arPlugin = withoutArCore.loadClass("unnamed.ArPlugin").getConstructors()[0].newInstance(app,
                Proxy.newProxyInstance(withoutArCore, new Class<?>[]{messenger}, (proxy, method, args) -> null), null);
        // Called reflectively because this ArPlugin is a different class from the one the test was
        // compiled against.
        Map<?, ?> capabilities = (Map<?, ?>) arPlugin.getClass().getMethod("getCapabilities").invoke(arPlugin);
        assertEquals("sdkMissing", capabilities.get("status"));
        assertEquals(Map.of(), capabilities.get("capabilities"));
    }

    @Test
    public void requestInstallAnswersWithTheAvailabilityAfterTheInstallFlow() {
        ArCoreApk.availability = ArCoreApk.Availability.SUPPORTED_NOT_INSTALLED;
        // ARCore starts as not installed, yet the reply says supported, so the status is read
        // again after the install flow.
        assertEquals("supported", ((Map<?, ?>) call("requestInstall").result).get("status"));
    }

    @Test
    public void permissionStatusTellsEachPermission() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Only the camera is granted, so each other permission reads denied.
        assertEquals(Map.of("camera", "granted", "location", "denied", "microphone", "denied"), call("permissionStatus").result);
    }

    /** The user's answer to the prompt, as Android hands it to the activity, which may then prompt again. */
    private void answer(boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (grant) shadowOf(app).grantPermissions(request.requestedPermissions);
        // Android's Activity still counts the request as running until this is cleared, and would
        // cancel any prompt the plugin makes next.
        ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false);
        // The results are all zeros whatever the answer, so the outcome comes from what was
        // actually granted, not from this array.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
        settle();
    }

    @Test
    public void requestPermissionAsksForTheChosenPermissionsAndAnswersAfterTheUser() {
        DartSide.Reply reply = call("requestPermission", "location", true, "microphone", true);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(75021, request.requestCode);
        // The camera is always asked for first; location asks for fine and coarse, and the
        // microphone for RECORD_AUDIO.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.RECORD_AUDIO}, request.requestedPermissions);
        // The reply stays open until the user answers.
        assertFalse(reply.done);
        answer(true);
        assertEquals(Map.of("camera", "granted", "location", "granted", "microphone", "granted"), reply.result);
        // With everything already granted, a plain request answers with all three granted.
        assertEquals(Map.of("camera", "granted", "location", "granted", "microphone", "granted"), call("requestPermission").result);
    }

    @Test
    public void aDeniedCameraIsPermanentlyDeniedWhenNoRationaleIsToBeShown() {
        DartSide.Reply withRationale = call("requestPermission");
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        // A denial while Android would still show a rationale counts as denied.
        answer(false);
        assertEquals("denied", ((Map<?, ?>) withRationale.result).get("camera"));
        DartSide.Reply withoutRationale = call("requestPermission");
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        answer(false);
        // The same denial with no rationale to show reads permanentlyDenied.
        assertEquals("permanentlyDenied", ((Map<?, ?>) withoutRationale.result).get("camera"));
    }

    @Test
    public void aSecondPermissionRequestReplacesTheCallerStillWaiting() {
        DartSide.Reply first = call("requestPermission");
        // Android cancels a request made while one is running, which answers the second caller.
        assertTrue(call("requestPermission").done);
        // The first caller gets no answer yet; its reply stays open.
        assertFalse(first.done);
    }

    @Test
    public void openSettingsShowsTheAppsDetails() {
        assertEquals(true, call("openSettings").result);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", started.getAction());
        // The settings screen is opened for this app through a package: URI.
        assertEquals("package:" + app.getPackageName(), started.getDataString());
    }

    private void installViewer(Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "viewer";
        info.activityInfo.name = "Viewer";
        // Registering a resolver for exactly this intent lets it start once activity checks are
        // on.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    @Test
    public void openNativeViewerTriesTheGoogleAppThenArCoreThenTheFallbackUrl() {
        Map<String, Object> source = Map.of("kind", "url", "value", MODEL);
        assertEquals(true, call("openNativeViewer", "source", source, "title", "Chair").result);
        Intent google = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.google.android.googlequicksearchbox", google.getPackage());
        // With no activity checks the Google app is tried first, with the model URL encoded as the
        // Scene Viewer file, ar_preferred mode and the title.
        assertEquals("https://arvr.google.com/scene-viewer/1.0?file=" + Uri.encode(MODEL) + "&mode=ar_preferred&title=Chair", google.getDataString());
        // Without a fallbackUrl, the browser fallback is the model URL itself.
        assertEquals(MODEL, google.getStringExtra("browser_fallback_url"));

        // From now on an intent with no resolving activity fails to start, so with nothing
        // installed the call returns false.
        shadowOf(app).checkActivities(true);
        assertEquals(false, call("openNativeViewer", "source", source, "fallbackUrl", FALLBACK).result);
        installViewer(new Intent(Intent.ACTION_VIEW, Uri.parse(FALLBACK)));
        // Once only the fallback page resolves, it is the one opened.
        assertEquals(true, call("openNativeViewer", "source", source, "fallbackUrl", FALLBACK).result);
        assertEquals(FALLBACK, shadowOf(activity).getNextStartedActivity().getDataString());
        Map<String, Object> args = Map.of("source", source);
        // The ARCore intent uses an ar_only Scene Viewer URI; once it resolves it wins over the
        // fallback page, which it carries as its browser fallback.
        installViewer(new Intent(Intent.ACTION_VIEW, ArPlugin.buildSceneViewerUri(MODEL, args, "ar_only")).setPackage("com.google.ar.core"));
        assertEquals(true, call("openNativeViewer", "source", source, "fallbackUrl", FALLBACK).result);
        Intent arCore = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.google.ar.core", arCore.getPackage());
        assertEquals(FALLBACK, arCore.getStringExtra("browser_fallback_url"));
    }

    @Test
    public void sessionsAreCreatedFoundByTheirIdAndDisposed() {
        // Session ids start at 1 and texture ids at 0.
        assertEquals(Map.of("sessionId", 1, "textureId", 0L), call("create").result);
        // An unknown method on a live session is notImplemented; on a missing session it gives
        // notFound.
        assertTrue(call("frobnicate", "sessionId", 1).notImplemented);
        assertEquals("notFound", call("frobnicate", "sessionId", 2).code);
        assertEquals("null", call("dispose", "sessionId", 1).toString());
        assertEquals("notFound", call("frobnicate", "sessionId", 1).code);
        // Ids are not reused after dispose: the next session gets 2 and texture 1.
        assertEquals(Map.of("sessionId", 2, "textureId", 1L), call("create").result);
    }

    @Test
    public void videoAndImageOverlaysLoadTheirSourceOrReportItsFailure() throws Exception {
        GlRenderer session = create();
        List<Object> events = dart.listen("u/ar/events/" + session.id);
        File video = new File(app.getCacheDir(), "clip.mp4");
        // The media player shadow is told the file lasts 1000 ms with no preparation delay; the
        // file itself is never written.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.fromFile(video)), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 200 by 100 PNG, so the image is twice as wide as it is tall.
        ImageIO.write(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), "png", png);
        call("addVideo", "sessionId", session.id, "id", "clip", "width", 1.0, "height", 0.5, "source", map("kind", "file", "value", video.getPath()));
        call("addImage", "sessionId", session.id, "id", "poster", "width", 2.0, "source", map("kind", "bytes", "value", png.toByteArray()));
        // No file exists at this path, so this overlay must fail to load.
        call("addImage", "sessionId", session.id, "id", "gone", "width", 1.0, "source", map("kind", "file", "value", video.getPath() + ".png"));
        // Loading is awaited by rendering a frame and sleeping 10 ms, at most 100 times, until
        // three events have come.
        for (int i = 0; i < 100 && events.size() < 3; i++) {
            frames(1);
            Thread.sleep(10);
        }
        Overlay poster = session.overlays.get("poster");
        // The poster's material uses the overlay's own texture and alpha mode 2, and its mesh has
        // 6 indices.
        assertEquals(List.of(true, 2, 6), List.of(poster.material.baseTexture == poster.textureId, poster.material.alphaMode, poster.mesh.indexCount));
        assertTrue(session.overlays.get("clip").texture.player.isPlaying());
        // More frames are rendered so the clip's videoEnded event can arrive before the events are
        // gathered.
        frames(60);
        Set<String> told = new HashSet<>();
        for (Object event : events) {
            Map<?, ?> fields = (Map<?, ?>) event;
            // Each event is reduced to its id plus its event name, or its code for a failure, so
            // their order does not matter.
            told.add(fields.get("id") + " " + (fields.containsKey("event") ? fields.get("event") : fields.get("code")));
        }
        assertEquals(Set.of("clip loaded", "poster loaded", "gone loadFailed", "clip videoEnded"), told);
        // The poster's height follows the image shape: width 2.0 times 100 / 200 gives 1.0.
        assertTrue(events.contains(Map.of("type", "node", "event", "loaded", "id", "poster", "width", 2.0, "height", 1.0)));
    }

    @Test
    public void aSessionAskingForAModeThatTheDeviceLacksReportsItsFailure() {
        GlRenderer session = create("geospatial", true);
        List<Object> events = dart.listen("u/ar/events/" + session.id);
        // The failure arrives on the session's stream once frames run, and its message names the
        // missing mode.
        frames(2);
        assertEquals(Map.of("type", "error", "code", "sessionFailed", "message", "The geospatial mode ENABLED is not supported"), events.get(0));
    }

    @Test
    public void lidarMethodsAreUnsupported() {
        DartSide.Reply scanRoom = call("scanRoom");
        assertEquals("unsupported", scanRoom.code);
        // Both LiDAR-only methods answer unsupported on Android.
        assertEquals("scanRoom needs iOS with LiDAR", scanRoom.message);
        assertEquals("unsupported", call("captureObject").code);
    }
}

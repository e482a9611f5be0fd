/*
 * Serves the "u/ar" method channel on Android. It creates GL renderer sessions under increasing
 * ids, checks AR SDK availability and device capabilities on a single background thread, and asks
 * for camera, location and microphone permissions. It also opens models in Scene Viewer or the
 * app's settings screen. A pending result carries a permission request over to
 * handlePermissionResult. Lifecycle callbacks for the attached activity pause and resume every
 * session through each renderer's handler.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.Result;
import kotlin.Unit;

public final class ArPlugin implements PermissionResultListener, MethodCallHandler, Application.ActivityLifecycleCallbacks {
    public final Context context;
    public final BinaryMessenger messenger;
    public final io.flutter.view.TextureRegistry textureRegistry;
    public final MethodChannelWrapper channel;
    /**
     * Insertion-ordered map, so pause and resume reach sessions in the order they were created.
     */
    public final LinkedHashMap<Integer, GlRenderer> sessions;
    /**
     * One thread, so availability checks run one after another and off the calling thread.
     */
    public final ExecutorService executor;
    /**
     * Starts at 1 and only grows, so a disposed session's id is never handed out again.
     */
    public int nextSessionId;
    public Activity activity;
    /**
     * Filled by the first check that reports "supported" and reused on every later capabilities
     * query.
     */
    public Map<String, Boolean> cachedCapabilities;
    /**
     * Holds the one permission request waiting for its answer; a newer request replaces it.
     */
    public ResultWrapper pendingResult;

    public ArPlugin(Context context, BinaryMessenger messenger, io.flutter.view.TextureRegistry textureRegistry) {
        this.context = context;
        this.messenger = messenger;
        this.textureRegistry = textureRegistry;
        this.channel = new MethodChannelWrapper(messenger, "u/ar");
        this.sessions = new LinkedHashMap();
        this.executor = Executors.newSingleThreadExecutor();
        this.nextSessionId = 1;
        // From here on, calls on the channel arrive in onMethodCall.
        channel.setMethodCallHandler(this);
    }

    /**
     * Unregisters from the old activity's Application before registering with the new one, so
     * callbacks are not registered twice. Passing null only unregisters.
     */
    public final void setActivity(HostActivity activity) {
        Activity previous = this.activity;
        if (previous != null) {
            Application app = previous.getApplication();
            if (app != null) {
                app.unregisterActivityLifecycleCallbacks(this);
            }
        }
        this.activity = activity;
        Activity current = activity;
        if (current != null) {
            Application app = current.getApplication();
            if (app != null) {
                app.registerActivityLifecycleCallbacks(this);
            }
        }
    }

    @Override
    public boolean handlePermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // 75021 is the request code requestPermissions uses; any other code returns false, meaning
        // it was not handled here.
        if (requestCode != 75021) return false;
        ResultWrapper pending = this.pendingResult;
        // The code is still reported as handled even when no result is waiting.
        if (pending == null) return true;
        // Cleared before answering so this result is completed only once.
        this.pendingResult = null;
        Map<String, String> status = getPermissionStatus();
        // Copied into a LinkedHashMap so the camera entry can be rewritten below.
        LinkedHashMap real = new LinkedHashMap(status);
        Activity activity = this.activity;
        // Camera denied with no rationale to show is reported as "permanentlyDenied". For example,
        // {camera: denied, location: granted} becomes {camera: permanentlyDenied, location:
        // granted}.
        if (activity != null
                && GeneralUtils.equalsNullSafe(real.get("camera"), "denied")
                && !MiscUtil.shouldShowPermissionRationale(activity, "android.permission.CAMERA")) {
            real.put("camera", "permanentlyDenied");
        }
        pending.success(real);
        return true;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // These callbacks fire for every activity in the Application; only the attached one
        // matters.
        if (activity != this.activity) return;
        for (GlRenderer session : this.sessions.values()) {
            // The work is posted to each session's handler as a RendererTask rather than run on
            // the renderer here.
            session.handler.post(new RendererTask(session, 3));
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity != this.activity) return;
        // Same as pause, with task code 2 instead of 3.
        for (GlRenderer session : this.sessions.values()) {
            session.handler.post(new RendererTask(session, 2));
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onMethodCall(MethodCallData call, MethodResultSink rawResult) {
        String method = call.method;
        // Wraps the raw sink; errors below go out through post rather than directly.
        final ResultWrapper result = new ResultWrapper(rawResult);
        try {
            // Switches on String.hashCode, and each case then checks equals, so a different name
            // with the same hash still leaves the block.
            int hash = method.hashCode();
            // Unknown methods leave this block and are forwarded to the session named by "sessionId".
            forward:
            {
                switch (hash) {
                    case -1352294148:
                        if (method.equals("create")) {
                            Map<String, Object> config = (Map<String, Object>) call.argument("config");
                            // A missing config becomes an empty map, so the renderer always gets a
                            // non-null config.
                            if (config == null) config = Collections.emptyMap();
                            // Post-increment: the first session gets id 1 and the next gets id 2.
                            final int id = nextSessionId++;
                            final GlRenderer session = new GlRenderer(id, context, messenger, textureRegistry, config, new SessionEndCallback(this));
                            sessions.put(id, session);
                            // The caller gets both ids, the session id for later calls and the
                            // texture id for display.
                            result.success(MapFactory.of(
                                    new KeyValuePair("sessionId", id),
                                    new KeyValuePair("textureId", session.texture.id())
                            ));
                            return;
                        } else break forward;
                    case -890555144:
                        // "scanRoom" and "captureObject" use a plain break, so they skip
                        // forwarding and fall to the "unsupported" error below.
                        if (method.equals("scanRoom")) break;
                        break forward;
                    case -372024179:
                        if (method.equals("openSettings")) {
                            result.success(openAppSettings());
                            return;
                        } else break forward;
                    case 101424140:
                        if (method.equals("requestInstall")) {
                            Activity activity = this.activity;
                            if (activity != null) {
                                Object sessionClass;
                                try {
                                    // Class.forName checks whether the AR SDK's Session class is
                                    // present; a failure is turned into a Result.Failure instead
                                    // of being thrown.
                                    sessionClass = Class.forName("com.google.ar.core.Session");
                                } catch (Throwable error) {
                                    sessionClass = kotlin.ResultKt.createFailure(error);
                                }
                                // With the SDK present and an activity attached, install is
                                // requested and availability is checked again on the executor. In
                                // every other case the current capabilities are returned at once.
                                if (!(sessionClass instanceof Result.Failure)) {
                                    ArCoreUtils.requestInstall(activity);
                                    executor.execute(new AvailabilityTask(result, this, 1));
                                    return;
                                }
                            }
                            result.success(getCapabilities());
                            return;
                        } else break forward;
                    case 746581438:
                        if (method.equals("requestPermission")) {
                            Object lVal = call.argument("location");
                            // Only a Boolean true counts, so an absent or null argument means
                            // false.
                            boolean wantLocation = GeneralUtils.equalsNullSafe(lVal, true);
                            Object mVal = call.argument("microphone");
                            boolean wantMic = GeneralUtils.equalsNullSafe(mVal, true);
                            requestPermissions(wantLocation, wantMic, result);
                            return;
                        } else break forward;
                    case 928688801:
                        if (method.equals("permissionStatus")) {
                            result.success(getPermissionStatus());
                            return;
                        } else break forward;
                    case 1417944179:
                        if (method.equals("openNativeViewer")) {
                            Object arg = call.arguments;
                            // Arguments that are not a map become an empty map, and
                            // launchSceneViewer then returns false because there is no source.
                            Map<String, Object> map = (Map<String, Object>) ((arg instanceof Map) ? (Map<?, ?>) arg : null);
                            if (map == null) map = Collections.emptyMap();
                            result.success(launchSceneViewer(map));
                            return;
                        } else break forward;
                    case 1671767583:
                        if (method.equals("dispose")) {
                            // Removing before release stops pause and resume from reaching a
                            // released session. A missing or unknown id still succeeds with null.
                            Integer sessionId = (Integer) call.argument("sessionId");
                            if (sessionId != null) {
                                GlRenderer session = sessions.remove(sessionId);
                                if (session != null) session.release();
                            }
                            result.success(null);
                            return;
                        } else break forward;
                    case 1830308389:
                        if (method.equals("captureObject")) break;
                        break forward;
                    case 1997542747:
                        if (method.equals("availability")) {
                            // The result is handed to the executor task, so this call returns
                            // without answering it here.
                            executor.execute(new AvailabilityTask(result, this, 0));
                            return;
                        } else break forward;
                    default:
                        break forward;
                }
                // The method name is put before the fixed text, so "scanRoom" becomes "scanRoom
                // needs iOS with LiDAR".
                String reason = method.concat(" needs iOS with LiDAR");
                result.post(new ErrorTask(result, "unsupported", reason, null));
                return;
            }
            Integer sessionId = (Integer) call.argument("sessionId");
            // A missing sessionId and an unknown one both end in the same "notFound" error.
            GlRenderer session = sessionId == null ? null : sessions.get(sessionId);
            if (session == null) {
                result.post(new ErrorTask(result, "notFound", "AR session not found", null));
                return;
            }
            // The call and its result are posted to the session's handler, with dispatch code 13.
            session.handler.post(new DispatchRunnable(session, result, call, 13));
        } catch (Throwable error) {
            String message = error.getMessage();
            result.error("unknown", message != null ? message : "AR call failed", null);
        }
    }

    /**
     * Returns one of three shapes. "sdkMissing" comes with setup text and no capabilities. An
     * available status comes with the capability flags. Any other status comes with an empty
     * capability map.
     */
    public final Map<String, Object> getCapabilities() {
        Object sessionClass;
        try {
            sessionClass = Class.forName("com.google.ar.core.Session");
        } catch (Throwable error) {
            sessionClass = kotlin.ResultKt.createFailure(error);
        }
        if (sessionClass instanceof Result.Failure) {
            return MapFactory.of(
                    new KeyValuePair("status", "sdkMissing"),
                    new KeyValuePair("message", "Add implementation(\"com.google.ar:core:1.45.0\") to android/app/build.gradle to enable AR"),
                    new KeyValuePair("capabilities", Collections.emptyMap())
            );
        }
        String status = ArCoreUtils.checkAvailability(context);
        HashMap caps = new HashMap(Collections.emptyMap());
        // Capability flags are filled only when the availability status is exactly "supported".
        if (GeneralUtils.equalsNullSafe(status, "supported")) {
            Map<String, Boolean> vendor = cachedCapabilities;
            // The vendor feature query runs once per plugin; later calls reuse the cached map.
            if (vendor == null) {
                vendor = ArCoreUtils.queryFeatureSupport(context);
                cachedCapabilities = vendor;
            }
            // Most flags are fixed at true. faceTracking follows the front-camera system feature.
            // depth, geospatial and semantics are true only when the vendor map holds Boolean true
            // for them, so a missing key gives false.
            caps.putAll(MapFactory.of(
                    new KeyValuePair("worldTracking", true),
                    new KeyValuePair("planeHorizontal", true),
                    new KeyValuePair("planeVertical", true),
                    new KeyValuePair("imageTracking", true),
                    new KeyValuePair("faceTracking", context.getPackageManager().hasSystemFeature("android.hardware.camera.front")),
                    new KeyValuePair("depth", GeneralUtils.equalsNullSafe(vendor.get("depth"), true)),
                    new KeyValuePair("geospatial", GeneralUtils.equalsNullSafe(vendor.get("geospatial"), true)),
                    new KeyValuePair("semantics", GeneralUtils.equalsNullSafe(vendor.get("semantics"), true)),
                    new KeyValuePair("gpsGeo", true),
                    new KeyValuePair("cloudAnchors", true),
                    new KeyValuePair("lightEstimation", true),
                    new KeyValuePair("environmentHdr", true),
                    new KeyValuePair("instantPlacement", true),
                    new KeyValuePair("recording", true),
                    new KeyValuePair("cameraImage", true)
            ));
        }
        return MapFactory.of(
                new KeyValuePair("status", status),
                new KeyValuePair("capabilities", caps)
        );
    }

    /**
     * Each entry is "granted" only when the check equals PERMISSION_GRANTED and "denied"
     * otherwise. Location looks only at fine location.
     */
    public final Map<String, String> getPermissionStatus() {
        Context context = this.context;
        String camera = MiscUtil.getPermissionStatus(context, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED ? "granted" : "denied";
        String location = MiscUtil.getPermissionStatus(context, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED ? "granted" : "denied";
        String mic = MiscUtil.getPermissionStatus(context, "android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED ? "granted" : "denied";
        return MapFactory.of(
                new KeyValuePair("camera", camera),
                new KeyValuePair("location", location),
                new KeyValuePair("microphone", mic)
        );
    }

    public final void requestPermissions(boolean wantLocation, boolean wantMic, ResultWrapper result) {
        Activity activity = this.activity;
        // With no activity there is no way to show the dialog, so the current status is returned
        // unchanged.
        if (activity == null) {
            result.success(getPermissionStatus());
            return;
        }
        // Camera is always requested. Location adds both fine and coarse, and the microphone adds
        // RECORD_AUDIO. For example, with location wanted, camera granted and both location
        // permissions denied, two permissions are requested.
        ArrayList want = new ArrayList(ArgsFactory.asList(new String[]{"android.permission.CAMERA"}));
        if (wantLocation) {
            want.add("android.permission.ACCESS_FINE_LOCATION");
            want.add("android.permission.ACCESS_COARSE_LOCATION");
        }
        if (wantMic) {
            want.add("android.permission.RECORD_AUDIO");
        }
        ArrayList missing = new ArrayList();
        for (Object item : want) {
            String perm = (String) item;
            if (MiscUtil.getPermissionStatus(context, perm) != PackageManager.PERMISSION_GRANTED) {
                missing.add(item);
            }
        }
        // When everything is already granted, the answer comes at once, with no dialog and
        // pendingResult left untouched.
        if (missing.isEmpty()) {
            result.success(getPermissionStatus());
            return;
        }
        // Stored before the request so that handlePermissionResult finds it when the answer
        // arrives.
        pendingResult = result;
        MiscUtil.requestPermissionsCompat(activity, (String[]) missing.toArray(new String[0]), 75021);
    }

    /**
     * Needs an attached activity and a "source" map whose "kind" is "url" and whose "value" is a
     * String; anything else returns false before an intent is built.
     */
    public final boolean launchSceneViewer(Map args) {
        Activity activity = this.activity;
        if (activity == null) return false;
        Object sourceArg = args.get("source");
        Map<String, Object> source = (Map<String, Object>) ((sourceArg instanceof Map) ? (Map<?, ?>) sourceArg : null);
        Object value = GeneralUtils.equalsNullSafe(source != null ? source.get("kind") : null, "url")
                ? source.get("value")
                : null;
        String url = (value instanceof String) ? (String) value : null;
        Object fallback = args.get("fallbackUrl");
        String fallbackUrl = (fallback instanceof String) ? (String) fallback : null;
        if (url == null) return false;
        // AR mode is the default; only an explicit Boolean false picks "3d_preferred".
        boolean arFirst = !GeneralUtils.equalsNullSafe(args.get("arFirst"), false);
        String mode = arFirst ? "ar_preferred" : "3d_preferred";

        // Two intents are tried in order: the chosen mode for the first package, then "ar_only"
        // for the AR services package.
        Intent[] intents = {
                new Intent("android.intent.action.VIEW", buildSceneViewerUri(url, args, mode))
                        .setPackage("com.google.android.googlequicksearchbox"),
                new Intent("android.intent.action.VIEW", buildSceneViewerUri(url, args, "ar_only"))
                        .setPackage("com.google.ar.core")
        };
        for (Object intent : ArgsFactory.asList(intents)) {
            Intent i = (Intent) intent;
            // The browser fallback is fallbackUrl when given and the model URL otherwise.
            i.putExtra("browser_fallback_url", fallbackUrl != null ? fallbackUrl : url);
            Object r;
            try {
                activity.startActivity(i);
                r = Unit.INSTANCE;
            } catch (Throwable t) {
                r = kotlin.ResultKt.createFailure(t);
            }
            // The first intent whose startActivity does not throw ends the search with true.
            if (!(r instanceof Result.Failure)) return true;
        }
        // When both intents fail, the fallback URL is opened as a plain VIEW, and the result says
        // whether that started. Without a fallback the result is false.
        if (fallbackUrl != null) {
            Object r;
            try {
                activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(fallbackUrl)));
                r = Unit.INSTANCE;
            } catch (Throwable t) {
                r = kotlin.ResultKt.createFailure(t);
            }
            return !(r instanceof Result.Failure);
        }
        return false;
    }

    /**
     * Opens this app's details page in system settings. It returns false with no activity or when
     * startActivity throws, and true otherwise.
     */
    public final boolean openAppSettings() {
        Activity activity = this.activity;
        if (activity == null) return false;
        Object r;
        try {
            activity.startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS",
                    Uri.fromParts("package", context.getPackageName(), null)));
            r = true;
        } catch (Throwable t) {
            r = kotlin.ResultKt.createFailure(t);
        }
        Object value = r instanceof Result.Failure ? false : r;
        return (boolean) value;
    }

    /**
     * file and mode are always added. title and link are added only when they are Strings, and
     * "resizable=false" only for an explicit Boolean false. For example, url "a.glb", mode
     * "ar_only" and title "Chair" give "?file=a.glb&mode=ar_only&title=Chair", with the values
     * URL-encoded by Uri.Builder.
     */
    public static final Uri buildSceneViewerUri(String fileUrl, Map args, String mode) {
        Uri.Builder builder = Uri.parse("https://arvr.google.com/scene-viewer/1.0")
                .buildUpon()
                .appendQueryParameter("file", fileUrl)
                .appendQueryParameter("mode", mode);
        Object title = args.get("title");
        if (title instanceof String) {
            builder.appendQueryParameter("title", (String) title);
        }
        Object link = args.get("link");
        if (link instanceof String) {
            builder.appendQueryParameter("link", (String) link);
        }
        if (GeneralUtils.equalsNullSafe(args.get("resizable"), false)) {
            builder.appendQueryParameter("resizable", "false");
        }
        return builder.build();
    }
}

/*
 * Robolectric tests of the WebView plugin, reached through the u/webview and u/webview/resources
 * method channels and through pigeon message channels named under API. call and result send a
 * method call, idle the main looper and check the reply. send posts a pigeon message, and
 * createView uses it to construct a WebView, which is then fetched from the plugin's instance
 * manager by identifier. Every message the host sends to Dart is captured in toDart. The last
 * tests build WebViewBridgeHandler directly with player, track and load-event collaborators
 * instead of going through channels.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.chromium.support_lib_boundary.ProfileStoreBoundaryInterface;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import dartside.DartSide;
import dartside.DevicePrinter;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DevicePrinter.class)
public class WebViewBridgeHandlerTest {
    /**
     * Prefix of the pigeon channel names; send appends the pigeon class and method to it.
     */
    private static final String API = "com.abandoft.pigeon.webview_all_android.";
    /**
     * Minimal MHTML header that ArchivingWebView writes as the archive and savesPagesAsMhtml
     * expects to get back as bytes.
     */
    private static final String MHTML = "MIME-Version: 1.0\r\nContent-Type: multipart/related\r\n\r\n";

    private HostActivity activity;
    private DartSide dart;
    /**
     * Each message the host sends to Dart, as DartSide formats it for out.
     */
    private final List<String> toDart = new ArrayList<>();

    /** The engine saving a page: it writes the archive where it is asked to and reports the path. */
    @Implements(WebView.class)
    public static class ArchivingWebView extends ShadowWebView {
        /**
         * Only tests that list ArchivingWebView in Config get this behaviour. Elsewhere the plain
         * shadow never calls back, which the archive timeout test relies on.
         */
        @Implementation
        protected void saveWebArchive(String basename, boolean autoname, ValueCallback<String> callback) throws IOException {
            Files.writeString(Path.of(basename), MHTML);
            callback.onReceiveValue(basename);
        }
    }

    @Before
    public void startApp() {
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        dart = new DartSide(activity.getFlutterEngine().getDartExecutor());
        // The capture starts before any view exists, so the expectations compare against a cleared
        // list where needed.
        dart.out = toDart::add;
    }

    private DartSide.Reply call(String channel, String method, Object... keysAndValues) {
        Map<String, Object> arguments = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            arguments.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        DartSide.Reply reply = dart.call(channel, method, arguments);
        // idle runs every main-looper task already due but does not advance time, so replies that
        // wait on a delay stay pending.
        shadowOf(Looper.getMainLooper()).idle();
        return reply;
    }

    private Object result(String method, Object... keysAndValues) {
        DartSide.Reply reply = call("u/webview", method, keysAndValues);
        // The reply's text is the assertion message, so a failed check shows what came back.
        assertTrue(reply.toString(), reply.done && !reply.error && !reply.notImplemented);
        return reply.result;
    }

    private String error(String method, Object... keysAndValues) {
        DartSide.Reply reply = call("u/webview", method, keysAndValues);
        assertTrue(reply.toString(), reply.error);
        // Returns the error code, so tests compare only the code and not the message.
        return reply.code;
    }

    private void send(String channel, Object... arguments) {
        // The arguments go as a positional list in the pigeon method's parameter order, and the
        // reply is ignored.
        dart.send(API + channel, Arrays.asList(arguments), reply -> { });
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ManagedWebView createView(long identifier, String profile) {
        // The constructor message carries the identifier, the profile name or null, and a third
        // null argument; the instance manager then maps the identifier to the created
        // ManagedWebView.
        send("WebView.pigeon_defaultConstructor", identifier, profile, null);
        return (ManagedWebView) activity.webViewApi.holder.instanceManager.getInstance(identifier);
    }

    private Object status(String profile) {
        // requestProfileDeletion answers a map whose status tells the outcome.
        return ((Map<?, ?>) result("requestProfileDeletion", "name", profile)).get("status");
    }

    @Test
    public void managesNamedProfiles() {
        // Profiles are created directly in the provider's store. listProfiles returns only work
        // and home, the prefixed names with the prefix removed; Default and the name containing a
        // space are left out.
        ProfileStoreBoundaryInterface store = ProviderHolder.factory.getProfileStore();
        for (String name : List.of("Default", "webview_all_work", "webview_all_home", "webview_all_bad name")) {
            store.getOrCreateProfile(name);
        }
        createView(1, "work");
        Map<?, ?> capabilities = (Map<?, ?>) result("profileManagementCapabilities");
        assertEquals(List.of(true, true), List.of(capabilities.get("listing"), capabilities.get("deletion")));
        assertEquals(Set.of(Map.of("name", "work"), Map.of("name", "home")), new HashSet<>((List<?>) result("listProfiles")));
        // work is used by view 1, so deletion is busy. gone has no profile, bad name fails, and
        // home is pending and then no longer listed.
        assertEquals("busy", status("work"));
        assertEquals("notFound", status("gone"));
        assertEquals("failed", status("bad name"));
        assertEquals("pending", status("home"));
        assertEquals(List.of(Map.of("name", "work")), result("listProfiles"));

        // WebFeatures.supported is shared by every test, so finally restores MULTI_PROFILE.
        // Without it, listing answers null and deletion is reported unsupported.
        WebFeatures.supported.remove("MULTI_PROFILE");
        try {
            assertNull(result("listProfiles"));
            assertEquals(false, ((Map<?, ?>) result("profileManagementCapabilities")).get("deletion"));
            assertEquals("unsupported", status("work"));
        } finally {
            WebFeatures.supported.add("MULTI_PROFILE");
        }
    }

    @Test
    public void reportsFeatureSupport() {
        // Only complete data clearing depends on DELETE_BROWSING_DATA; the other two answers stay
        // true.
        WebFeatures.supported.remove("DELETE_BROWSING_DATA");
        try {
            assertEquals(true, result("supportsProcessFailures"));
            assertEquals(true, result("supportsNamedProfiles"));
            assertEquals(false, result("supportsCompleteDataClearing"));
        } finally {
            WebFeatures.supported.add("DELETE_BROWSING_DATA");
        }
    }

    @Test
    public void printsPagesAndTracksTheirJobs() {
        createView(1, null);
        // Without a jobName printing answers print_unavailable; with one, a job is queued through
        // the DevicePrinter shadow.
        assertEquals("print_unavailable", error("printPage", "webViewId", 1));
        Map<?, ?> job = (Map<?, ?>) result("printPage", "webViewId", 1, "jobName", "Receipt");
        assertEquals(List.of("queued", true, true), List.of(job.get("state"), job.get("canQuery"), job.get("canCancel")));
        Object jobId = job.get("jobId");
        // Trace of a job: queued, then cancelled by the first cancel, which answers true. A second
        // cancel answers false, and after release the job's state is null.
        assertEquals("queued", result("printJobState", "jobId", jobId));
        assertEquals(true, result("cancelPrintJob", "jobId", jobId));
        assertEquals("cancelled", result("printJobState", "jobId", jobId));
        assertEquals(false, result("cancelPrintJob", "jobId", jobId));
        assertNull(result("releasePrintJob", "jobId", jobId));
        assertNull(result("printJobState", "jobId", jobId));
    }

    @Test
    public void takesScreenshotsAsPng() {
        ManagedWebView view = createView(1, null);
        // A view that has not been laid out has zero size and cannot be captured.
        assertEquals("capture_size", error("takeScreenshot", "webViewId", 1));
        // Laid out as Flutter's platform view lays it out: the WebView's frame goes to its engine.
        view.setRight(40);
        view.setBottom(30);
        // The PNG bytes decode to a bitmap of the laid-out 40 by 30 size.
        byte[] png = (byte[]) result("takeScreenshot", "webViewId", 1);
        Bitmap screenshot = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(List.of(40, 30), List.of(screenshot.getWidth(), screenshot.getHeight()));
    }

    @Test
    @Config(shadows = ArchivingWebView.class)
    public void savesPagesAsMhtml() {
        createView(1, null);
        // Only mhtml is produced; pdf answers null.
        assertNull(result("createArchive", "webViewId", 1, "format", "pdf"));
        assertEquals(MHTML, new String((byte[]) result("createArchive", "webViewId", 1, "format", "mhtml"), StandardCharsets.UTF_8));
        // The temporary archive file in the cache directory is deleted once its bytes are read.
        assertEquals(0, activity.getCacheDir().list((dir, name) -> name.startsWith("webview-all-archive-")).length);
    }

    @Test
    public void anArchiveThatIsNeverSavedTimesOut() {
        createView(1, null);
        // dart.call is used directly so the reply can be checked before time advances. The save
        // never calls back, and 30 seconds of looper time turn the pending reply into
        // archive_timeout.
        DartSide.Reply reply = dart.call("u/webview", "createArchive", Map.of("webViewId", 1, "format", "mhtml"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(reply.done);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("archive_timeout", reply.code);
    }

    @Test
    public void savesRestoresAndReleasesNavigationState() {
        ManagedWebView used = createView(1, null);
        // History is cleared after the a.example entry, so the state saved below holds only
        // b.example.
        shadowOf(used).pushEntryToHistory("https://a.example/");
        assertEquals(true, result("clearNavigationHistory", "webViewId", 1));
        assertTrue(shadowOf(used).wasClearHistoryCalled());
        shadowOf(used).pushEntryToHistory("https://b.example/");
        Object stateId = result("saveNavigationState", "webViewId", 1);

        ManagedWebView fresh = createView(2, null);
        // A fresh view with the default profile and no content rules accepts the state. A second
        // restore into the same view is refused with restore_requires_new_view.
        assertEquals(true, result("restoreNavigationState", "webViewId", 2, "stateId", stateId));
        assertEquals("https://b.example/", fresh.copyBackForwardList().getCurrentItem().getUrl());
        assertEquals("restore_requires_new_view", error("restoreNavigationState", "webViewId", 2, "stateId", stateId));
        // Another profile, or other content rules, keep it out.
        createView(3, "work");
        assertEquals(false, result("restoreNavigationState", "webViewId", 3, "stateId", stateId));
        createView(4, null);
        result("setContentRules", "webViewId", 4, "rules", List.of(Map.of("action", "block")));
        assertEquals(false, result("restoreNavigationState", "webViewId", 4, "stateId", stateId));

        // Releasing the state makes later restores answer false, even into a fresh view.
        assertNull(result("releaseNavigationState", "stateId", stateId));
        createView(5, null);
        assertEquals(false, result("restoreNavigationState", "webViewId", 5, "stateId", stateId));
        // With the released state gone, 16 live snapshots are saved, and the next save answers
        // snapshot_limit.
        for (int i = 0; i < 16; i++) {
            result("saveNavigationState", "webViewId", 1);
        }
        assertEquals("snapshot_limit", error("saveNavigationState", "webViewId", 1));
    }

    @Test
    public void hostsNewWindowsThroughTheDelegateUnlessThePolicyDeniesThem() {
        ManagedWebView opener = createView(1, null);
        // Instance 10 is a chrome client created from Dart and attached to view 1; the shadow then
        // exposes the platform client that handles window requests.
        send("WebChromeClient.pigeon_defaultConstructor", 10);
        send("WebView.setWebChromeClient", new DartSide.Instance(1), new DartSide.Instance(10));
        WebChromeClient client = shadowOf(opener).getWebChromeClient();
        List<Object> events = dart.listen("u/webview/events");
        List<Object> delivered = new ArrayList<>();
        // Messages sent to this handler record the transport they carry, so delivered counts
        // window requests that were finally answered.
        Handler page = new Handler(Looper.getMainLooper(), message -> delivered.add(message.obj));
        WebView.WebViewTransport transport = opener.new WebViewTransport();
        // With the delegate disabled, onCreateWindow declines the window.
        assertFalse(client.onCreateWindow(opener, false, true, Message.obtain(page, 0, transport)));

        assertNull(result("setNewWindowDelegateEnabled", "webViewId", 1, "enabled", true));
        // Policy 1 denies popups: the window is declined and no event reaches Dart even though the
        // delegate is on.
        send("WebChromeClient.setPopupWindowPolicy", new DartSide.Instance(10), 1L);
        assertFalse(client.onCreateWindow(opener, false, true, Message.obtain(page, 0, transport)));
        assertTrue(events.isEmpty());
        // With policy 0, each request is accepted and sent to Dart as a newWindow event for view 1
        // with its own requestId.
        send("WebChromeClient.setPopupWindowPolicy", new DartSide.Instance(10), 0L);
        List<Object> requestIds = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            assertTrue(client.onCreateWindow(opener, false, true, Message.obtain(page, 0, opener.new WebViewTransport())));
            Map<?, ?> event = (Map<?, ?>) events.get(i);
            assertEquals(List.of("newWindow", 1L), List.of(event.get("event"), event.get("webViewId")));
            requestIds.add(event.get("requestId"));
        }
        // The fifth request carries the original transport; attaching view 2 to it makes view 2
        // that transport's WebView.
        assertTrue(client.onCreateWindow(opener, false, true, Message.obtain(page, 0, transport)));
        ManagedWebView child = createView(2, null);
        assertEquals(true, result("attachNewWindow", "requestId", ((Map<?, ?>) events.get(4)).get("requestId"), "childWebViewId", 2));
        assertSame(child, transport.getWebView());
        // View 2, already attached to a request, and view 1, the opener, are both refused as
        // invalid_child.
        assertEquals("invalid_child", error("attachNewWindow", "requestId", requestIds.get(0), "childWebViewId", 2));
        assertEquals("invalid_child", error("attachNewWindow", "requestId", requestIds.get(1), "childWebViewId", 1));
        // A request can be rejected once; the second reject answers false.
        assertEquals(true, result("rejectNewWindow", "requestId", requestIds.get(2)));
        assertEquals(false, result("rejectNewWindow", "requestId", requestIds.get(2)));
        // Disabling the delegate drops the requests still pending, so attaching request 3 answers
        // false.
        assertNull(result("setNewWindowDelegateEnabled", "webViewId", 1, "enabled", false));
        assertEquals(false, result("attachNewWindow", "requestId", requestIds.get(3), "childWebViewId", 2));
        // Five of the seven onCreateWindow calls reach the page handler, as many as were accepted.
        assertEquals(5, delivered.size());
    }

    @Test
    public void reportsWindowCloseAndProcessFailureOfObservedViews() {
        ManagedWebView view = createView(1, null);
        send("WebChromeClient.pigeon_defaultConstructor", 10);
        send("WebView.setWebChromeClient", new DartSide.Instance(1), new DartSide.Instance(10));
        send("WebViewClient.pigeon_defaultConstructor", 11);
        send("WebView.setWebViewClient", new DartSide.Instance(1), new DartSide.Instance(11));
        List<Object> events = dart.listen("u/webview/events");
        // A render process exit that reports a crash.
        RenderProcessGoneDetail crash = new RenderProcessGoneDetail() {
            @Override
            public boolean didCrash() {
                return true;
            }

            @Override
            public int rendererPriorityAtExit() {
                return 0;
            }
        };
        // Before observeProcessFailures, the client returns false and leaves the crash unhandled.
        assertFalse(shadowOf(view).getWebViewClient().onRenderProcessGone(view, crash));

        assertNull(result("observeProcessFailures", "webViewId", 1));
        assertNull(result("observeWindowClose", "webViewId", 1));
        shadowOf(view).getWebChromeClient().onCloseWindow(view);
        // Once observed, the client handles the crash, and both events reach Dart in the order
        // they happened.
        assertTrue(shadowOf(view).getWebViewClient().onRenderProcessGone(view, crash));
        assertEquals(List.of(Map.of("event", "windowClose", "webViewId", 1L),
                Map.of("event", "processFailure", "webViewId", 1L, "didCrash", true)), events);
    }

    @Test
    public void installsContentRulesAndServesResourcesFromDart() {
        ManagedWebView view = createView(1, null);
        // One rule map with a trigger and an action.
        List<Map<String, Object>> rules = List.of(Map.of("trigger", Map.of("url-filter", "ads"), "action", Map.of("type", "block")));
        assertEquals(true, result("setContentRules", "webViewId", 1, "rules", rules));
        // The view keeps each rule map as it was given.
        assertEquals(rules.get(0), view.contentRules.get(0).rule);
        // A rule that is not a map is rejected with network_configuration.
        assertEquals("network_configuration", error("setContentRules", "webViewId", 1, "rules", List.of("block")));
        // configureNetworkBridge answers 1 here; the same call without a channel is rejected.
        assertEquals(1, result("configureNetworkBridge", "webViewId", 1, "channel", "u/webview/resources/a", "host", "app.local", "enabled", true));
        assertEquals("network_configuration", error("configureNetworkBridge", "webViewId", 1, "host", "app.local"));
        // The resources channel's configure answers null and points the same host at channel b,
        // where the request below is sent.
        assertNull(call("u/webview/resources", "configure", "webViewId", 1, "channel", "u/webview/resources/b", "host", "app.local", "enabled", true).result);

        send("WebViewClient.pigeon_defaultConstructor", 11);
        send("WebView.setWebViewClient", new DartSide.Instance(1), new DartSide.Instance(11));
        toDart.clear();
        // A request to another host is not intercepted. The app.local request also returns null
        // from interception, but its method, url and empty headers go to Dart on channel b as
        // JSON.
        assertNull(shadowOf(view).getWebViewClient().shouldInterceptRequest(view, request("https://other.example/")));
        assertNull(shadowOf(view).getWebViewClient().shouldInterceptRequest(view, request("https://app.local/index.html")));
        assertEquals(List.of("message u/webview/resources/b {\"headers\":{},\"method\":\"GET\",\"url\":\"https:\\/\\/app.local\\/index.html\"}"), toDart);

        // Unknown view id 99 gives invalid_view on u/webview and invalid_resource_configuration on
        // the resources channel.
        assertEquals("invalid_view", error("setContentRules", "webViewId", 99, "rules", rules));
        assertEquals("invalid_resource_configuration", call("u/webview/resources", "configure", "webViewId", 99, "channel", "c", "host", "h", "enabled", true).code);
    }

    @Test
    public void answersOtherMethodsNotImplemented() {
        // Unknown methods answer not implemented on both channels.
        assertTrue(call("u/webview", "frobnicate").notImplemented);
        assertTrue(call("u/webview/resources", "frobnicate").notImplemented);
    }

    private static WebResourceRequest request(String url) {
        // Implements WebResourceRequest with a dynamic proxy: url, method and empty headers come
        // from the switch, and every other method answers false.
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(), new Class<?>[] {WebResourceRequest.class},
                (proxy, method, args) -> switch (method.getName()) {
                    case "getUrl" -> Uri.parse(url);
                    case "getMethod" -> "GET";
                    case "getRequestHeaders" -> Map.of();
                    default -> false;
                });
    }

    /**
     * A session whose abstract methods do nothing; only its main-looper handler and its player
     * target are used.
     */
    private static ControllerSession session() {
        ControllerSession session = new ControllerSession() {
            @Override
            public Object compute(MediaRequest controller, ConnectionOptions options) {
                return null;
            }

            @Override
            public ListenableTaskFuture createRequest(MediaRequest controller) {
                return null;
            }

            @Override
            public void disconnect(MediaRequest controller, boolean notify) {
            }
        };
        // The handler and target are what the bridge handler reads from the session.
        session.handler = new Handler(Looper.getMainLooper());
        session.target = "player";
        return session;
    }

    @Test
    public void runsPlayerTasksOnceMediaItemsAreReady() throws Exception {
        MediaRequest controller = new MediaRequest();
        List<Object> ran = new ArrayList<>();
        ControllerSession session = session();
        Response items = new Response(List.of("song"), 0, 5000L);
        // The start-position task records the player, the items and the session's current
        // controller at the moment it runs.
        StartPositionListener startTask = (player, ready) -> ran.add(List.of(player, ready, session.currentController));
        // Applying the items runs the task and completes with result code 0. While the task runs
        // the current controller is this controller, and afterwards it is null again.
        ListenableTaskFuture started = new WebViewBridgeHandler(session, controller, startTask, 2).apply(items);
        assertEquals(0, ((ResultAdapter) started.get()).resultCode);
        CompletionListener listTask = (player, request, list) -> ran.add(List.of(player, request, list));
        // The list task gets the player, the controller and the list, and also completes with
        // result code 0.
        ListenableTaskFuture listed = new WebViewBridgeHandler(session, controller, listTask, 0).apply(List.of("song"));
        assertEquals(0, ((ResultAdapter) listed.get()).resultCode);
        assertEquals(List.of(List.of("player", items, controller), List.of("player", controller, List.of("song"))), ran);
        assertNull(session.currentController);
        // A closed session runs no task, and the command still completes.
        session.close();
        ListenableTaskFuture closed = new WebViewBridgeHandler(session, controller, startTask, 2).apply(items);
        assertEquals(0, ((ResultAdapter) closed.get()).resultCode);
        assertEquals(2, ran.size());
    }

    @Test
    public void buildsOneRecordPerTrackOfAGroup() {
        // A group of three tracks with support values 4, 3 and 0 gives three records. The last has
        // track index 2 and support 0 from the third entry, and an empty group with an empty array
        // gives none.
        LookupSource parameters = new LookupSource();
        ChunkInfo group = new ChunkInfo(3);
        ImmutableList records = new WebViewBridgeHandler(parameters, "en", "de", 0).buildTasks(1, group, new int[] {4, 3, 0});
        assertEquals(3, records.size());
        FeatureRecord last = (FeatureRecord) records.get(2);
        assertEquals(List.of(1, group, 2, parameters, 0, "en", "de"), List.of(last.rendererIndex, last.group, last.trackIndex,
                last.parameters, last.formatSupport, last.firstValue, last.secondValue));
        assertEquals(0, new WebViewBridgeHandler(parameters, "en", "de", 0).buildTasks(1, new ChunkInfo(0), new int[0]).size());
    }

    @Test
    public void dispatchesUpstreamDiscardedEvents() {
        List<Object> calls = new ArrayList<>();
        // The proxy records each listener call as its method name followed by its arguments.
        LoadEventListener listener = (LoadEventListener) Proxy.newProxyInstance(LoadEventListener.class.getClassLoader(),
                new Class<?>[] {LoadEventListener.class}, (proxy, method, args) -> calls.add(method.getName() + Arrays.asList(args)));
        PeriodId period = new PeriodId("period");
        MediaLoadData data = new MediaLoadData(1, 2, null, 3, null, 0, 10);
        ListenerDispatcher dispatcher = new ListenerDispatcher(
                new CopyOnWriteArrayList<>(List.of(new ListenerRecord(new Handler(Looper.getMainLooper()), listener))), 7, period);
        // dispatch posts to each listener record's handler, so the call arrives only once the
        // looper idles, carrying the dispatcher's 7, its period and the load data.
        dispatcher.dispatch(new WebViewBridgeHandler(dispatcher, period, data, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("onUpstreamDiscarded" + List.of(7, period, data)), calls);
    }
}

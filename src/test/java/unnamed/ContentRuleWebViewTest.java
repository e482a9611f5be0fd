package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import dartside.DartSide;

@RunWith(RobolectricTestRunner.class)
public class ContentRuleWebViewTest {
    private static final String API = "com.abandoft.pigeon.webview_all_android.";
    private static final List<Object> DONE = Collections.singletonList(null);

    private HostActivity activity;
    private DartSide dart;
    private final List<String> toDart = new ArrayList<>();
    private final List<String> features = new ArrayList<>(WebFeatures.supported);

    @Before
    public void startApp() {
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        dart = new DartSide(activity.getFlutterEngine().getDartExecutor());
        dart.out = toDart::add;
    }

    @After
    public void restoreFeatures() {
        WebFeatures.supported.addAll(features);
    }

    private Object send(String channel, Object... arguments) {
        DartSide.Reply reply = dart.send(API + channel, Arrays.asList(arguments), done -> { });
        shadowOf(Looper.getMainLooper()).idle();
        return reply.result;
    }

    private static DartSide.Instance ref(long identifier) {
        return new DartSide.Instance(identifier);
    }

    private ManagedWebView createView(long identifier) {
        assertEquals(DONE, send("WebView.pigeon_defaultConstructor", identifier, null, null));
        return (ManagedWebView) activity.webViewApi.holder.instanceManager.getInstance(identifier);
    }

    private static void assertError(String type, String message, Object reply) {
        assertEquals(type, ((List<?>) reply).get(0));
        assertTrue(String.valueOf(reply), ((String) ((List<?>) reply).get(1)).endsWith(message));
    }

    /** The page's scripts as world|event|source. */
    private static List<String> scripts(ManagedWebView view) {
        List<String> scripts = new ArrayList<>();
        for (WebViewCompatBridge.Script script : WebViewCompatBridge.page(view).scripts) {
            scripts.add(script.world + "|" + script.event + "|" + script.source);
        }
        return scripts;
    }

    private String postMessage(String channel, String message, boolean isMainFrame) {
        return "message " + API + "JavaScriptChannel.postMessage [\"@20\",\"" + channel + "\",\"" + message + "\"," + isMainFrame + "]";
    }

    @Test
    public void createsAWebViewWithCustomSchemesAndANamedProfile() {
        assertEquals(DONE, send("WebView.pigeon_defaultConstructor", 1L, "work_2", List.of("myapp", "x-app.v2")));
        ManagedWebView view = (ManagedWebView) activity.webViewApi.holder.instanceManager.getInstance(1);
        assertEquals(List.of("myapp", "x-app.v2"), view.customSchemes);
        assertEquals("work_2", ProfileRegistry.profileNames.get(view));
        assertEquals("webview_all_work_2", WebViewCompatBridge.page(view).profile);
    }

    @Test
    public void aBadSchemeOrProfileNameAnswersAnErrorAndAddsNoView() {
        String scheme = "Invalid or engine-owned custom scheme.";
        assertError("IllegalArgumentException", scheme, send("WebView.pigeon_defaultConstructor", 2L, null, List.of("myapp", "https")));
        assertError("IllegalArgumentException", scheme, send("WebView.pigeon_defaultConstructor", 2L, null, List.of("My-App")));
        assertError("IllegalArgumentException", scheme, send("WebView.pigeon_defaultConstructor", 2L, null, Collections.nCopies(17, "myapp")));
        String profile = "Named profiles require MULTI_PROFILE support and a 1-64 character ASCII name.";
        assertError("UnsupportedOperationException", profile, send("WebView.pigeon_defaultConstructor", 2L, "my profile", null));
        WebFeatures.supported.remove("MULTI_PROFILE");
        assertError("UnsupportedOperationException", profile, send("WebView.pigeon_defaultConstructor", 2L, "work", null));
        assertNull(activity.webViewApi.holder.instanceManager.getInstance(2));
    }

    @Test
    public void aNamedDocumentStartScriptIsReplacedAndAllAreRemoved() {
        ManagedWebView view = createView(1);
        send("WebView.addDocumentStartScript", ref(1), "theme", "dark()");
        send("WebView.addDocumentStartScript", ref(1), "font", "font()");
        send("WebView.addDocumentStartScript", ref(1), "theme", "light()");
        assertEquals(List.of("|0|font()", "|0|light()"), scripts(view));
        assertEquals(DONE, send("WebView.removeDocumentStartScripts", ref(1)));
        assertEquals(List.of(), scripts(view));

        WebFeatures.supported.remove("DOCUMENT_START_SCRIPT");
        assertError("UnsupportedOperationException", "does not support document-start scripts.",
                send("WebView.addDocumentStartScript", ref(1), "theme", "dark()"));
    }

    @Test
    public void aChannelInThePageWorldPostsToDartAndNoChannelTakesABridgeName() {
        ManagedWebView view = createView(1);
        send("JavaScriptChannel.pigeon_defaultConstructor", 20L, "Toaster");
        send("WebView.addDocumentStartScript", ref(1), "user", "user()");
        assertEquals(DONE, send("WebView.addJavaScriptChannel", ref(1), ref(20)));
        String bridge = view.api.javascriptChannels.get(view).get("Toaster").bridgeName;
        // The channel's shim comes first, then the user's script again.
        assertEquals(List.of("|0|" + ContentRuleWebView.buildPostMessageScript("Toaster", bridge), "|0|user()"), scripts(view));

        assertTrue(WebViewCompatBridge.postMessage(view, "", bridge, "hi", false));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(postMessage("Toaster", "hi", false)), toDart);

        send("JavaScriptChannel.pigeon_defaultConstructor", 21L, bridge);
        assertError("IllegalArgumentException", "The JavaScript channel name is already in use internally.",
                send("WebView.addJavaScriptChannel", ref(1), ref(21)));
    }

    @Test
    public void withoutTheFeaturesAChannelIsAJavascriptInterface() {
        ManagedWebView view = createView(1);
        send("JavaScriptChannel.pigeon_defaultConstructor", 20L, "Toaster");
        WebFeatures.supported.remove("WEB_MESSAGE_LISTENER");
        assertEquals(DONE, send("WebView.addJavaScriptChannel", ref(1), ref(20)));
        ((JavaScriptChannel) shadowOf(view).getJavascriptInterface("Toaster")).postMessage("hi");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(postMessage("Toaster", "hi", true)), toDart);
        assertEquals(List.of(), scripts(view));
    }

    @Test
    public void aChannelInAnIsolatedWorldPostsOnceTheWorldIsReady() {
        ManagedWebView view = createView(1);
        send("JavaScriptChannel.pigeon_defaultConstructor", 20L, "Toaster");
        assertEquals(DONE, send("WebView.addJavaScriptChannelInWorld", ref(1), ref(20), "tools"));
        String bridge = view.api.javascriptChannels.get(view).get("Toaster").bridgeName;
        String worldBridge = view.api.isolatedWorlds.get(view).get("tools").bridgeName;
        assertEquals(List.of(
                "webview_all.tools|0|if (globalThis.top === globalThis) globalThis[\"" + worldBridge + "\"].postMessage('ready');",
                "webview_all.tools|0|" + ContentRuleWebView.buildPostMessageScript("Toaster", bridge)), scripts(view));

        WebViewCompatBridge.postMessage(view, "webview_all.tools", bridge, "early", true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(), toDart);
        WebViewCompatBridge.postMessage(view, "webview_all.tools", worldBridge, "ready", true);
        WebViewCompatBridge.postMessage(view, "webview_all.tools", bridge, "late", true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(postMessage("Toaster", "early", true), postMessage("Toaster", "late", true)), toDart);

        WebFeatures.supported.remove("JS_INJECTION_IN_FRAME_AND_WORLD");
        assertError("UnsupportedOperationException", "Isolated JavaScript worlds are unavailable.",
                send("WebView.addJavaScriptChannelInWorld", ref(1), ref(20), "other"));
    }

    @Test
    public void removingTheViewDestroysItAndDropsItsChannelsAndWorlds() {
        ManagedWebView view = createView(1);
        send("JavaScriptChannel.pigeon_defaultConstructor", 20L, "Toaster");
        send("JavaScriptChannel.pigeon_defaultConstructor", 21L, "Tools");
        send("WebView.addJavaScriptChannel", ref(1), ref(20));
        send("WebView.addJavaScriptChannelInWorld", ref(1), ref(21), "tools");
        assertEquals(3, scripts(view).size());

        assertEquals(DONE, send("PigeonInternalInstanceManager.removeStrongReference", 1L));
        assertTrue(shadowOf(view).wasDestroyCalled());
        assertEquals(List.of(), scripts(view));
        for (Map<String, ?> listeners : WebViewCompatBridge.page(view).listeners.values()) {
            assertEquals(Map.of(), listeners);
        }
        assertNull(view.api.javascriptChannels.get(view));
        assertNull(view.api.isolatedWorlds.get(view));
    }

    @Test
    public void privacySettingsAndTheBackForwardList() {
        ManagedWebView view = createView(1);
        // The user visits two pages.
        shadowOf(view).pushEntryToHistory("https://example.com/a");
        shadowOf(view).pushEntryToHistory("https://example.com/b");
        Map<?, ?> list = (Map<?, ?>) ((List<?>) send("WebView.getBackForwardList", ref(1))).get(0);
        assertEquals(1L, list.get("currentIndex"));
        List<?> items = (List<?>) list.get("items");
        assertEquals(2, items.size());
        assertEquals("https://example.com/b", ((Map<?, ?>) items.get(1)).get("url"));

        assertEquals(DONE, send("WebView.applyPrivacySettings", ref(1)));
        WebSettings settings = view.getSettings();
        assertEquals(WebSettings.LOAD_NO_CACHE, settings.getCacheMode());
        assertFalse(settings.getSaveFormData());
        assertEquals(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS, view.getImportantForAutofill());
        assertTrue(shadowOf(view).wasClearHistoryCalled() && shadowOf(view).wasClearFormDataCalled());
        assertTrue(view.incognito);
    }

    @Test
    public void quotedJsStringsEscapeQuotesAndLineBreaks() {
        assertEquals("\"a\\\"b\\\\c\\u000a\\u2028\"", ContentRuleWebView.quoteJsString("a\"b\\c\n\u2028"));
    }
}

/*
 * Stand-in for androidx.webkit's WebViewCompat (document-start scripts, user scripts in execution
 * worlds, web message listeners, the provider boundary) together with the Chromium WebView behind
 * it, which is not here. Each WebView's page state holds what is registered on it: the profile,
 * the user scripts with their world and event, and the listeners of each world. No script runs:
 * postMessage delivers a message as a page script that posts on a bridge object would.
 */
package unnamed;

import android.webkit.WebView;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;

public final class WebViewCompatBridge {
    private static final WeakHashMap<WebView, PageState> pages = new WeakHashMap<>();

    private WebViewCompatBridge() {
    }

    /** androidx's WebMessageListener: told of each message that a page posts on the listener's bridge object. */
    public interface WebMessageListener {
        void onPostMessage(WebView view, String message, boolean isMainFrame);
    }

    /** A user script: its world ("" the page's), its event (0 document start, 1 document end) and its source. */
    public static final class Script {
        public final String world;
        public final int event;
        public final String source;

        Script(String world, int event, String source) {
            this.world = world;
            this.event = event;
            this.source = source;
        }
    }

    /** What is registered on one WebView; it is also the view's provider boundary. */
    public static final class PageState implements WebViewProviderBoundaryInterface {
        public String profile;
        public final List<Script> scripts = new ArrayList<>();
        /** World name to bridge object name to listener. */
        public final Map<String, Map<String, WebMessageListener>> listeners = new HashMap<>();

        public Map<String, WebMessageListener> listeners(String world) {
            return listeners.computeIfAbsent(world, name -> new HashMap<>());
        }

        @Override
        public void addWebMessageListener(String jsObjectName, String[] allowedOriginRules, InvocationHandler listener) {
            listeners("").put(jsObjectName, (WebMessageListener) Proxy.newProxyInstance(
                    WebMessageListener.class.getClassLoader(), new Class<?>[] {WebMessageListener.class}, listener));
        }

        @Override
        public void removeWebMessageListener(String jsObjectName) {
            listeners("").remove(jsObjectName);
        }

        @Override
        public void setProfile(String profileName) {
            profile = profileName;
        }
    }

    public static PageState page(WebView view) {
        return pages.computeIfAbsent(view, key -> new PageState());
    }

    public static ProviderAdapter getProvider(WebView view) {
        return new ProviderAdapter(page(view));
    }

    public static ScriptWorld getWorld(WebView view, String name) {
        return new ScriptWorld(name);
    }

    public static ScriptRegistration addDocumentStartScript(WebView view, String script, Set<String> allowedOriginRules) {
        return addUserScript(view, script, 0, allowedOriginRules, getWorld(view, ""));
    }

    public static ScriptRegistration addUserScript(WebView view, String script, int event, Set<String> allowedOriginRules, ScriptWorld world) {
        Script entry = new Script(world.name, event, script);
        List<Script> scripts = page(view).scripts;
        scripts.add(entry);
        return new ScriptRegistration(() -> scripts.remove(entry));
    }

    public static void addWebMessageListener(WebView view, String jsObjectName, Set<String> allowedOriginRules, ScriptWorld world, WebMessageListener listener) {
        page(view).listeners(world.name).put(jsObjectName, listener);
    }

    public static void removeWebMessageListener(WebView view, ScriptWorld world, String jsObjectName) {
        page(view).listeners(world.name).remove(jsObjectName);
    }

    /** The page posts message on its bridge object of that name in the world; false when there is none. */
    public static boolean postMessage(WebView view, String world, String jsObjectName, String message, boolean isMainFrame) {
        WebMessageListener listener = page(view).listeners(world).get(jsObjectName);
        if (listener == null) {
            return false;
        }
        listener.onPostMessage(view, message, isMainFrame);
        return true;
    }
}

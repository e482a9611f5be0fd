/*
 * Tracks the JavaScript injected into each WebView: document-start scripts, JavaScript channels
 * and isolated script worlds. Each kind is kept in a WeakHashMap keyed by the view, and a static
 * map holds find sessions. Registrations go through WebViewCompatBridge, gated by WebFeatures
 * checks. Adding a channel re-registers the stored document-start scripts through reapplyScripts
 * after the channel's own script. createWebView builds a ManagedWebView with validated custom
 * schemes and an optional named profile, then groups the display listeners the new view registered
 * behind one relay. cleanUp, cleanUpView and removeDocumentStartScripts undo registrations for a
 * view.
 */
package unnamed;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;

public final class ContentRuleWebView extends WebViewManagerApi {
    /**
     * Shared by all instances because it is static. cleanUpView removes a view's entry and cancels
     * any job the session still holds.
     */
    public static final WeakHashMap<WebView, FindSession> findSessions = new WeakHashMap<>();

    /**
     * Maps a script name to its UserScript for each view. Adding a script under an existing name
     * removes the earlier script's registration.
     */
    public final WeakHashMap<WebView, Map<String, UserScript>> documentStartScripts =
            new WeakHashMap<>();
    /**
     * Maps a channel name to its registration for each view. The bridge name and script are null
     * for channels added through addJavascriptInterface.
     */
    public final WeakHashMap<WebView, Map<String, ChannelRegistration>> javascriptChannels =
            new WeakHashMap<>();
    /**
     * Maps a world name to its IsolatedWorld for each view. getOrCreateWorld fills this lazily and
     * cleanUp empties it.
     */
    public final WeakHashMap<WebView, Map<String, IsolatedWorld>> isolatedWorlds =
            new WeakHashMap<>();

    public ContentRuleWebView(ProxyApiRegistrar wrapper) {
        super(wrapper, 1);
    }

    public static String quoteJsString(String value) {
        final StringBuilder builder = new StringBuilder("\"");
        for (int index = 0; index < value.length(); ++index) {
            final char character = value.charAt(index);
            if (character == '"' || character == '\\') {
                builder.append('\\').append(character);
            } else if (character < 0x20
                    || character == '\u2028'
                    || character == '\u2029') {
                // The four hex digits come from the character's nibbles, highest first, so U+2028
                // yields 2, 0, 2, 8.
                builder
                        .append("\\u")
                        .append("0123456789abcdef".charAt((character >> 12) & 0xF))
                        .append("0123456789abcdef".charAt((character >> 8) & 0xF))
                        .append("0123456789abcdef".charAt((character >> 4) & 0xF))
                        .append("0123456789abcdef".charAt(character & 0xF));
            } else {
                builder.append(character);
            }
        }
        return builder.append('"').toString();
    }

    public static void cleanUpView(WebView webView) {
        final FindSession session = findSessions.remove(webView);
        // The find listener is detached even when the view had no session.
        webView.setFindListener(null);
        if (session == null) return;

        final CancellableJob job = session.job;
        if (job != null) {
            job.cancel(null);
            // Clearing the field leaves the session holding no job after it has been cancelled.
            session.job = null;
        }
    }

    @Override
    public void addDocumentStartScript(WebView webView, String name, String script) {
        // The check runs before anything is registered, so an unsupported WebView is left
        // unchanged.
        if (!WebFeatures.isFeatureSupported("DOCUMENT_START_SCRIPT")) {
            throw new UnsupportedOperationException(
                    "The installed Android System WebView does not support document-start scripts.");
        }

        final ScriptRegistration installed =
                WebViewCompatBridge.addDocumentStartScript(webView, script, Collections.singleton("*"));
        // The earlier script with this name is removed only after the new one is installed, so a
        // failed install leaves the old script in place.
        final UserScript replaced = (UserScript)
                documentStartScripts
                        .computeIfAbsent(webView, new MapSupplier(1))
                        .remove(name);
        if (replaced != null) replaced.registration.remove();
        documentStartScripts.get(webView).put(name, new UserScript(script, installed));
    }

    @Override
    public void addJavaScriptChannel(WebView webView, JavaScriptChannel channel) {
        final String name = channel.name;
        final Map<String, ChannelRegistration> channels =
                javascriptChannels.computeIfAbsent(webView, new MapSupplier(4));
        // A channel may not take the name of an internal bridge object.
        for (final ChannelRegistration existing : channels.values()) {
            if (name.equals(existing.bridgeName)) {
                // This check runs before the old channel under the same name is touched.
                Preconditions.fail("The JavaScript channel name is already in use internally.");
                return;
            }
        }
        // The bridge path needs both features: a message listener to receive posts, and a
        // document-start script to define the channel object on each page.
        final boolean modern =
                WebFeatures.isFeatureSupported("WEB_MESSAGE_LISTENER")
                        && WebFeatures.isFeatureSupported("DOCUMENT_START_SCRIPT");

        // The old channel under this name is unregistered before the new one is set up, so if
        // setup then throws, the name has no channel.
        final ChannelRegistration replaced = channels.remove(name);
        if (replaced != null) replaced.unregister(webView, name);
        if (modern) {
            String bridgeName;
            // A fresh random bridge name is drawn until it differs from the channel name, from
            // every channel key and from every bridge name already in use.
            do {
                bridgeName = "webview_all.internal." + UUID.randomUUID();
            } while (name.equals(bridgeName)
                    || channels.containsKey(bridgeName)
                    || channels
                            .values()
                            .stream()
                            .map(currentChannel -> currentChannel.bridgeName)
                            .anyMatch(bridgeName::equals));
            final Set<String> origins = Collections.singleton("*");
            final ChannelMessageHandler listener = new ChannelMessageHandler(6, channel);
            if (!WebFeatures.webMessageListener.isSupported()) {
                throw WebFeatures.unsupportedOperation();
            }
            final ProviderAdapter provider = WebViewCompatBridge.getProvider(webView);
            final String[] allowedOrigins = origins.toArray(new String[0]);
            final WebViewProviderBoundaryInterface boundary = provider.boundary;
            final MessageCallbackAdapter adapter = new MessageCallbackAdapter(16, listener);
            // The listener is registered directly on the provider's boundary interface, with "*"
            // as the only allowed origin.
            boundary.addWebMessageListener(bridgeName, allowedOrigins, new BoundaryInvocationHandler(adapter));

            ScriptRegistration postScript = null;
            try {
                postScript =
                        WebViewCompatBridge.addDocumentStartScript(
                                webView,
                                buildPostMessageScript(name, bridgeName),
                                Collections.singleton("*"));
                // Once the channel's script is installed, the stored document-start scripts are
                // registered again.
                reapplyScripts(webView);
                // The channel is recorded only after the listener, the script and the
                // re-registration have all succeeded.
                channels.put(name, new ChannelRegistration(bridgeName, postScript));
            } catch (RuntimeException error) {
                // Rollback removes the script and the listener. If the listener feature is no
                // longer reported as supported, an unsupported-operation error is thrown in place
                // of the original one.
                if (postScript != null) postScript.remove();
                if (WebFeatures.webMessageListener.isSupported()) {
                    WebViewCompatBridge.getProvider(webView).boundary.removeWebMessageListener(bridgeName);
                    throw error;
                }
                throw WebFeatures.unsupportedOperation();
            }
        } else {
            // The fallback exposes the channel object directly under its name, with no bridge and
            // no script, so a null bridgeName marks this kind of entry.
            webView.addJavascriptInterface(channel, name);
            channels.put(name, new ChannelRegistration(null, null));
        }
    }

    @Override
    public void addJavaScriptChannelInWorld(WebView webView, JavaScriptChannel channel, String world) {
        // getOrCreateWorld also performs the feature check for isolated worlds, so this method
        // fails there when they are unavailable.
        final IsolatedWorld isolatedWorld = getOrCreateWorld(webView, world);
        // Engine world names carry the "webview_all." prefix, so world "a" maps to
        // "webview_all.a", the same name getOrCreateWorld and cleanUp use.
        final ScriptWorld injection = WebViewCompatBridge.getWorld(webView, "webview_all.".concat(world));
        final String bridgeName = "webview_all.internal." + UUID.randomUUID();
        // This listener is scoped to the isolated world and is handled by a WorldMessageHandler
        // that holds both the world and the channel.
        WebViewCompatBridge.addWebMessageListener(
                webView,
                bridgeName,
                Collections.singleton("*"),
                injection,
                new WorldMessageHandler(20, isolatedWorld, channel));
        try {
            final ScriptRegistration postScript =
                    WebViewCompatBridge.addUserScript(
                            webView,
                            buildPostMessageScript(channel.name, bridgeName),
                            0,
                            Collections.singleton("*"),
                            injection);
            final ChannelRegistration registration = new ChannelRegistration(bridgeName, postScript);
            registration.world = world;
            // Here the new registration is stored first, and only then is the one it displaced
            // unregistered.
            final ChannelRegistration replaced = (ChannelRegistration)
                    javascriptChannels
                            .computeIfAbsent(webView, new MapSupplier(3))
                            .put(channel.name, registration);
            if (replaced != null) replaced.unregister(webView, channel.name);
            reapplyScripts(webView);
        } catch (RuntimeException error) {
            // On failure only this channel's listener is removed; the world created above stays
            // cached.
            WebViewCompatBridge.removeWebMessageListener(webView, injection, bridgeName);
            throw error;
        }
    }

    // Defines window[channelName] whose postMessage forwards the value as a string to the bridge object.
    public static String buildPostMessageScript(String channelName, String bridgeName) {
        // Both names go through quoteJsString, so any characters in them stay inside string
        // literals. The window property is configurable and writable, so a later registration can
        // define it again. String and Object are reached through the constructors of literals
        // rather than through global names.
        return "(function(){var bridge=window["
                + quoteJsString(bridgeName)
                + "],string=''.constructor;({}).constructor.defineProperty(window,"
                + quoteJsString(channelName)
                + ",{configurable:true,enumerable:true,writable:true,"
                + "value:{postMessage:function(value){bridge.postMessage(string(value));}}});})();";
    }

    @Override
    public void applyPrivacySettings(WebView webView) {
        // Turns off caching and password and form saving, excludes the view and its children from
        // autofill, wipes history and form data, and marks a ManagedWebView as incognito.
        final WebSettings settings = webView.getSettings();

        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setSavePassword(false);
        settings.setSaveFormData(false);

        // setImportantForAutofill exists only from API 26 (Android O).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            webView.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        }

        webView.clearHistory();
        webView.clearFormData();

        if (webView instanceof ManagedWebView) {
            final ManagedWebView managedWebView = (ManagedWebView) webView;
            managedWebView.incognito = true;
        }
    }

    @Override
    public HashMap<String, Object> getBackForwardList(WebView webView) {
        // copyBackForwardList returns a snapshot, so the items and the index below stay consistent
        // even if the view navigates meanwhile.
        final WebBackForwardList backForwardList = webView.copyBackForwardList();
        final ArrayList<Map<String, Object>> items = new ArrayList<>();

        for (int i = 0; i < backForwardList.getSize(); i++) {
            final WebHistoryItem item = backForwardList.getItemAtIndex(i);

            final HashMap<String, Object> itemMap = new HashMap<>();
            itemMap.put("url", item.getUrl());
            itemMap.put("title", item.getTitle());
            itemMap.put("originalUrl", item.getOriginalUrl());

            items.add(itemMap);
        }

        final HashMap<String, Object> result = new HashMap<>();
        result.put("items", items);
        // The index is widened to long before it is stored in the map.
        result.put("currentIndex", (long) backForwardList.getCurrentIndex());

        return result;
    }

    @Override
    public ManagedWebView createWebView(String profileName, List customSchemes) {
        final DisplayManager displayManager = (DisplayManager)
                holder.context.getSystemService(Context.DISPLAY_SERVICE);
        // Display listeners are recorded before the WebView exists, so the ones the new view
        // registers can be picked out afterwards.
        final var existingDisplayListeners =
                MediaUtils.getDisplayListeners(displayManager);
        final ManagedWebView controller = new ManagedWebView(this);
        if (customSchemes != null) {
            // Up to 16 schemes are allowed. Each must start with a lowercase letter, be 1 to 32
            // characters long and not be a scheme the engine owns. For example, "myapp" passes,
            // while "MyApp" and "https" fail.
            boolean valid = customSchemes.size() <= 16;
            for (final String scheme : (List<String>) customSchemes) {
                // The flag is combined with &=, so a single bad scheme invalidates the whole list
                // even though every entry is still checked.
                valid &= scheme.matches("[a-z][a-z0-9+.-]{0,31}")
                        && !Arrays.asList(
                                        "http",
                                        "https",
                                        "file",
                                        "data",
                                        "about",
                                        "javascript",
                                        "blob",
                                        "ws",
                                        "wss",
                                        "content",
                                        "intent",
                                        "webview-all-resource")
                                .contains(scheme);
            }
            if (!valid) {
                // The half-built view is destroyed before the failure is reported.
                controller.destroy();
                Preconditions.fail("Invalid or engine-owned custom scheme.");
                return null;
            }
            // A copy is stored, so later changes to the caller's list have no effect on the
            // controller.
            controller.customSchemes = Collections.unmodifiableList(new ArrayList<>(customSchemes));
        }
        if (profileName != null) {
            // The name must be 1 to 64 characters drawn from letters, digits, underscore and
            // hyphen. The engine profile is "webview_all_" plus that name, while ProfileRegistry
            // records the name without the prefix.
            if (!profileName.matches("[A-Za-z0-9_-]{1,64}")
                    || !WebFeatures.isFeatureSupported("MULTI_PROFILE")) {
                controller.destroy();
                throw new UnsupportedOperationException(
                        "Named profiles require MULTI_PROFILE support and a 1-64 character ASCII name.");
            }
            try {
                final String profile = "webview_all_" + profileName;
                if (!WebFeatures.multiProfile.isSupported()) {
                    throw WebFeatures.unsupportedOperation();
                }
                WebViewCompatBridge.getProvider(controller).boundary.setProfile(profile);
                ProfileRegistry.profileNames.put(controller, profileName);
            } catch (RuntimeException error) {
                // Any failure while setting the profile destroys the view before the error is
                // rethrown.
                controller.destroy();
                throw error;
            }
        }

        // Display listeners that appeared while the WebView was created.
        final var createdDisplayListeners =
                MediaUtils.getDisplayListeners(displayManager);
        // Only listeners registered during creation remain. Each is unregistered, and one
        // DisplayListenerRelay forwards to them all.
        createdDisplayListeners.removeAll(existingDisplayListeners);
        if (!createdDisplayListeners.isEmpty()) {
            final int size = createdDisplayListeners.size();
            for (int i = 0; i < size; i++) {
                final DisplayManager.DisplayListener listener =
                        (DisplayManager.DisplayListener) createdDisplayListeners.get(i);
                // Each listener is unregistered one at a time, and the relay registered below
                // takes over delivery to all of them.
                displayManager.unregisterDisplayListener(listener);
            }
            // A null handler means the relay's callbacks run on the calling thread's looper.
            displayManager.registerDisplayListener(
                    new DisplayListenerRelay(
                            createdDisplayListeners,
                            displayManager,
                            0),
                    null);
        }
        return controller;
    }

    @Override
    public void removeDocumentStartScripts(WebView webView) {
        // The entry is taken out of the map first, then every registration it held is removed.
        final Map<String, UserScript> controllerScripts = this.documentStartScripts.remove(webView);
        if (controllerScripts != null) {
            for (final var userScript : controllerScripts.values()) {
                userScript.registration.remove();
            }
        }
    }

    /**
     * Returns the cached world for this view and name. Otherwise it creates one by registering a
     * message listener in the engine world and a script that posts 'ready'. The world is cached
     * only when both steps succeed.
     */
    public IsolatedWorld getOrCreateWorld(
            WebView webView, String world) {
        if (!WebFeatures.isFeatureSupported("JS_INJECTION_IN_FRAME_AND_WORLD")) {
            throw new UnsupportedOperationException("Isolated JavaScript worlds are unavailable.");
        }
        final Map<String, IsolatedWorld> worlds =
                isolatedWorlds.computeIfAbsent(webView, new MapSupplier(5));
        final IsolatedWorld existing = worlds.get(world);
        if (existing != null) return existing;

        final String bridgeName = "webview_all.world." + UUID.randomUUID();
        final ScriptWorld injection = WebViewCompatBridge.getWorld(webView, "webview_all." + world);
        WebViewCompatBridge.addWebMessageListener(
                webView,
                bridgeName,
                Collections.singleton("*"),
                injection,
                new WorldMessageHandler(21, worlds, world));
        // The top-frame test limits the 'ready' post to the main frame, so iframes in the world do
        // not send it.
        final var script = "if (globalThis.top === globalThis) globalThis["
                        + quoteJsString(bridgeName)
                        + "].postMessage('ready');";
        final ScriptRegistration readyScript;
        try {
            readyScript = WebViewCompatBridge.addUserScript(
                    webView,
                    script,
                    0,
                    Collections.singleton("*"),
                    injection);
        } catch (RuntimeException error) {
            // If the script cannot be added, the listener registered just above is removed so no
            // half-built world remains.
            WebViewCompatBridge.removeWebMessageListener(webView, injection, bridgeName);
            throw error;
        }
        final IsolatedWorld created = new IsolatedWorld(
                    bridgeName,
                    readyScript);
        worlds.put(world, created);
        return created;
    }

    public void reapplyScripts(WebView webView) {
        // Views with no stored scripts need no work.
        final var controllerScripts = this.documentStartScripts.get(webView);
        if (controllerScripts == null) return;

        final var replacements = new LinkedHashMap<UserScript, ScriptRegistration>();
        try {
            for (final UserScript userScript : controllerScripts.values()) {
                final String world = userScript.world;
                final String script = userScript.script;
                replacements.put(
                        userScript,
                        world == null && !userScript.runAtDocumentEnd
                                ? WebViewCompatBridge.addDocumentStartScript(webView, script, Collections.singleton("*"))
                                : this.addScript(
                                        webView,
                                        script,
                                        userScript.runAtDocumentEnd,
                                        world));
            }
        } catch (RuntimeException error) {
            // The registrations made so far are removed; the existing ones stay in place.
            for (final var scriptRegistration : replacements.values()) {
                scriptRegistration.remove();
            }
            throw error;
        }
        // Old registrations are removed only after every replacement exists. Each UserScript keeps
        // its map entry and has just its registration field swapped.
        for (final var replacement : replacements.entrySet()) {
            replacement.getKey().registration.remove();
            replacement.getKey().registration = replacement.getValue();
        }
    }

    public ScriptRegistration addScript(
            WebView webView, String script, boolean wrapForDocumentEnd, String world) {
        // With world and frame injection available, injection time 1 is used for document end and
        // 0 for document start. An empty world name selects the page's main world.
        if (WebFeatures.isFeatureSupported(
                "JS_INJECTION_IN_FRAME_AND_WORLD")) {
            // getOrCreateWorld makes sure the world's listener and ready script exist before a
            // script is placed in it.
            if (world != null) getOrCreateWorld(webView, world);
            final var injection =
                    WebViewCompatBridge.getWorld(
                            webView, world == null ? "" : "webview_all.".concat(world));
            return WebViewCompatBridge.addUserScript(
                    webView,
                    script,
                    wrapForDocumentEnd ? 1 : 0,
                    Collections.singleton("*"),
                    injection);
        }
        // Without world support, only main-world scripts can be added. Document end is imitated by
        // a DOMContentLoaded listener that runs once.
        if (world != null || !WebFeatures.isFeatureSupported("DOCUMENT_START_SCRIPT")) {
            throw new UnsupportedOperationException(
                    "The requested user-script capability is unavailable.");
        }
        return WebViewCompatBridge.addDocumentStartScript(
                webView,
                wrapForDocumentEnd
                        ? "document.addEventListener('DOMContentLoaded', function() {\n"
                                + script
                                + "\n}, {once: true});"
                        : script,
                Collections.singleton("*"));
    }

    public void cleanUp(ManagedWebView webView) {
        // Each world's ready script and message listener are removed, looking the engine world up
        // by the same prefixed name used when it was created.
        final Map<String, IsolatedWorld> worlds = isolatedWorlds.remove(webView);
        if (worlds != null) {
            for (final Map.Entry<String, IsolatedWorld> world : worlds.entrySet()) {
                final IsolatedWorld resource = world.getValue();
                resource.readyScript.remove();
                WebViewCompatBridge.removeWebMessageListener(
                        webView,
                        WebViewCompatBridge.getWorld(webView, "webview_all." + world.getKey()),
                        resource.bridgeName);
            }
        }

        final Map<String, ChannelRegistration> channels = javascriptChannels.remove(webView);
        if (channels != null) {
            for (final Map.Entry<String, ChannelRegistration> channel : channels.entrySet()) {
                // Each channel is unregistered under its own name, covering both bridged and
                // fallback entries.
                channel.getValue().unregister(webView, channel.getKey());
            }
        }
    }

}

package unnamed;

import android.webkit.WebView;

/**
 * How a JavaScript channel is registered on a WebView: its bridge object and shim script, in an
 * isolated world when world is set. No bridge and no script: addJavascriptInterface.
 */
public final class ChannelRegistration {
    public final String bridgeName;
    public final ScriptRegistration script;
    public String world;

    public ChannelRegistration(String bridgeName, ScriptRegistration script) {
        this.bridgeName = bridgeName;
        this.script = script;
    }

    public void unregister(WebView webView, String name) {
        if (bridgeName == null) {
            webView.removeJavascriptInterface(name);
            return;
        }
        script.remove();
        if (world == null) {
            WebViewCompatBridge.getProvider(webView).boundary.removeWebMessageListener(bridgeName);
        } else {
            WebViewCompatBridge.removeWebMessageListener(webView, WebViewCompatBridge.getWorld(webView, "webview_all." + world), bridgeName);
        }
    }
}

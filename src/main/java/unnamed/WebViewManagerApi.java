package unnamed;

import android.webkit.WebView;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The WebView host API of the web view's Pigeon ProxyApi: the handlers of the
 * com.abandoft.pigeon.webview_all_android.WebView.* channels call what a subclass implements on the
 * WebView that Dart names. The reply is [result], or [code, message, details] when the call fails.
 */
public abstract class WebViewManagerApi extends PigeonProxyApi {
    /** In the order of the handlers' kinds, 0 to 6. */
    private static final String[] METHODS = {"pigeon_defaultConstructor", "addDocumentStartScript",
            "removeDocumentStartScripts", "addJavaScriptChannel", "addJavaScriptChannelInWorld",
            "applyPrivacySettings", "getBackForwardList"};

    /** The int is the value that the app's compiled code passes (1); nothing depends on it. */
    public WebViewManagerApi(ProxyApiRegistrar registrar, int kind) {
        super(registrar);
    }

    public abstract ManagedWebView createWebView(String profileName, List customSchemes);

    public abstract void addDocumentStartScript(WebView webView, String name, String script);

    public abstract void removeDocumentStartScripts(WebView webView);

    public abstract void addJavaScriptChannel(WebView webView, JavaScriptChannel channel);

    public abstract void addJavaScriptChannelInWorld(WebView webView, JavaScriptChannel channel, String world);

    public abstract void applyPrivacySettings(WebView webView);

    public abstract HashMap<String, Object> getBackForwardList(WebView webView);

    /** A null api clears the handlers. */
    public static void setUpMessageHandlers(BinaryMessenger binaryMessenger, WebViewManagerApi api) {
        MessageCodec codec = api == null ? new WebViewPigeonCodec() : api.holder.getCodec();
        for (int i = 0; i < METHODS.length; i++) {
            int kind = i;
            new ApiMessageChannel(binaryMessenger, "com.abandoft.pigeon.webview_all_android.WebView." + METHODS[i], codec, 3)
                    .setMessageHandler(api == null ? null : (message, reply) -> {
                        List<Object> result;
                        try {
                            result = Collections.singletonList(api.call(kind, (List<?>) message));
                        } catch (Throwable error) {
                            result = PlatformError.wrap(error);
                        }
                        reply.reply(result);
                    });
        }
    }

    /**
     * Args: 0 [identifier, profileName, customSchemes]; 1 [webView, name, script]; 3 [webView, channel];
     * 4 [webView, channel, world]; the others [webView].
     */
    private Object call(int kind, List<?> args) {
        if (kind == 0) {
            holder.instanceManager.addDartCreatedInstance(createWebView((String) args.get(1), (List) args.get(2)),
                    ((Number) args.get(0)).longValue());
            return null;
        }
        WebView webView = (WebView) args.get(0);
        switch (kind) {
            case 1:
                addDocumentStartScript(webView, (String) args.get(1), (String) args.get(2));
                return null;
            case 2:
                removeDocumentStartScripts(webView);
                return null;
            case 3:
                addJavaScriptChannel(webView, (JavaScriptChannel) args.get(1));
                return null;
            case 4:
                addJavaScriptChannelInWorld(webView, (JavaScriptChannel) args.get(1), (String) args.get(2));
                return null;
            case 5:
                applyPrivacySettings(webView);
                return null;
            default:
                return getBackForwardList(webView);
        }
    }
}

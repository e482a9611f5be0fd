package unnamed;

import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Collections;
import java.util.List;

/**
 * The WebViewClient that Dart creates: it sends onFormResubmission, onReceivedHttpError,
 * onReceivedSslError and onReceivedRequestError to Dart from the main thread, and otherwise does
 * what a plain WebViewClient does.
 */
public class WebViewClientWrapper extends WebViewClient {
    public final PigeonProxyApi request;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public WebViewClientWrapper(PigeonProxyApi request) {
        this.request = request;
    }

    /**
     * Registers WebViewClient.pigeon_defaultConstructor, [identifier], which adds a client under
     * Dart's identifier, and WebView.setWebViewClient and WebView.setWebChromeClient, [webView, client],
     * which give a web view its clients.
     */
    public static void setUp(BinaryMessenger messenger, PigeonProxyApi api) {
        for (String channel : new String[] {"WebViewClient.pigeon_defaultConstructor", "WebView.setWebViewClient",
                "WebView.setWebChromeClient"}) {
            new ApiMessageChannel(messenger, "com.abandoft.pigeon.webview_all_android." + channel, api.holder.getCodec(), 3)
                    .setMessageHandler((message, reply) -> {
                        List<?> args = (List<?>) message;
                        List<Object> result;
                        try {
                            if (channel.startsWith("WebViewClient")) {
                                api.holder.instanceManager.addDartCreatedInstance(new WebViewClientWrapper(api), ((Number) args.get(0)).longValue());
                            } else if (channel.endsWith("WebViewClient")) {
                                ((WebView) args.get(0)).setWebViewClient((WebViewClient) args.get(1));
                            } else {
                                ((WebView) args.get(0)).setWebChromeClient((WebChromeClient) args.get(1));
                            }
                            result = Collections.singletonList(null);
                        } catch (Throwable error) {
                            result = PlatformError.wrap(error);
                        }
                        reply.reply(result);
                    });
        }
    }

    /** Dart has no way to answer it, so the page gets the default answer too: the form is not sent again. */
    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        mainHandler.post(new CallbackRunnable(this, view, resend, dontResend, 11));
        super.onFormResubmission(view, dontResend, resend);
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        mainHandler.post(new CallbackRunnable(this, view, request, errorResponse, 12));
    }

    /** Dart has no way to answer it, so the page gets the default answer too: the load is cancelled. */
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        mainHandler.post(new CallbackRunnable(this, view, handler, error, 13));
        super.onReceivedSslError(view, handler, error);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        mainHandler.post(new CallbackRunnable(this, view, request, error, 14));
    }

    /** A request of a view whose resources Dart serves is answered by Dart (ResourceConfig). */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        ResourceConfig config = view instanceof ManagedWebView ? ((ManagedWebView) view).config : null;
        return config == null ? null : config.intercept(request);
    }

    /** A view used through the extras channel reports its renderer's end there and lives on; others end the app. */
    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        WebViewRegistry registry = WebViewRegistry.webViewOwner.get(view);
        if (registry == null) {
            return super.onRenderProcessGone(view, detail);
        }
        registry.report(view, "processFailure", "didCrash", detail.didCrash());
        return true;
    }
}

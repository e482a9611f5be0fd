package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import dartside.DartSide;

@RunWith(RobolectricTestRunner.class)
public class CallbackRunnableTest {
    private static final String API = "com.abandoft.pigeon.webview_all_android.";

    private HostActivity activity;
    private DartSide dart;
    private final List<String> toDart = new ArrayList<>();

    @Before
    public void startApp() {
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        dart = new DartSide(activity.getFlutterEngine().getDartExecutor());
        dart.out = toDart::add;
    }

    private Object send(String channel, Object... arguments) {
        DartSide.Reply reply = dart.send(API + channel, Arrays.asList(arguments), done -> { });
        shadowOf(Looper.getMainLooper()).idle();
        return reply.result;
    }

    private Object instance(long identifier) {
        return activity.webViewApi.holder.instanceManager.getInstance(identifier);
    }

    @Test
    public void webViewClientCallbacksReachDartWithTheirArguments() {
        send("WebView.pigeon_defaultConstructor", 1L, null, null);
        WebView view = (WebView) instance(1);
        assertEquals(Collections.singletonList(null), send("WebViewClient.pigeon_defaultConstructor", 10L));
        send("WebView.setWebViewClient", new DartSide.Instance(1), new DartSide.Instance(10));
        // The web view calls its client as it loads pages.
        WebViewClient client = view.getWebViewClient();

        Handler handler = new Handler(Looper.getMainLooper());
        Message dontResend = Message.obtain(handler);
        Message resend = Message.obtain(handler);
        client.onFormResubmission(view, dontResend, resend);
        client.onReceivedHttpError(view, request(), new WebResourceResponse("text/html", "utf-8", 404, "Not Found", Map.of(), null));
        client.onReceivedSslError(view, new SslErrorHandler(), new SslError(SslError.SSL_UNTRUSTED,
                new SslCertificate("CN=example.com", "CN=Untrusted CA", new Date(), new Date()), "https://example.com/"));
        WebResourceError error = new WebResourceError() {
            @Override
            public int getErrorCode() {
                return -2;
            }

            @Override
            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        };
        client.onReceivedError(view, request(), error);
        shadowOf(Looper.getMainLooper()).idle();

        // Each native argument reaches Dart as a new instance that Dart can look up.
        assertEquals(List.of(
                "message " + API + "WebViewClient.onFormResubmission [\"@10\",\"@1\",\"@65536\",\"@65537\"]",
                "message " + API + "WebViewClient.onReceivedHttpError [\"@10\",\"@1\",\"@65538\",\"@65539\"]",
                "message " + API + "WebViewClient.onReceivedSslError [\"@10\",\"@1\",\"@65540\",\"@65541\"]",
                "message " + API + "WebViewClient.onReceivedRequestError [\"@10\",\"@1\",\"@65542\",\"@65543\"]"), toDart);
        // The resent form goes first.
        assertEquals(resend, instance(65536));
        assertEquals(404, ((WebResourceResponse) instance(65539)).getStatusCode());

        // A client that Dart does not know sends nothing.
        new WebViewClientWrapper(activity.webViewApi).onReceivedError(view, request(), error);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, toDart.size());
    }

    private static WebResourceRequest request() {
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse("https://example.com/page");
            }

            @Override
            public boolean isForMainFrame() {
                return true;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Map.of();
            }
        };
    }
}

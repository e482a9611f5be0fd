package unnamed;

import android.os.Message;
import android.webkit.WebView;

import java.lang.ref.WeakReference;

/** A new window that a page asked for, until Dart attaches a child WebView to it or refuses it. */
public final class PendingWindow {
    public final WeakReference<WebView> opener;
    private final WebViewRegistry registry;
    private final String requestId;
    private final Message resultMsg;

    public PendingWindow(WebViewRegistry registry, String requestId, WebView opener, Message resultMsg) {
        this.registry = registry;
        this.requestId = requestId;
        this.opener = new WeakReference<>(opener);
        this.resultMsg = resultMsg;
    }

    /** Hands the child, or null to refuse, to the page through the WebView's transport; true when a child was attached. */
    public boolean complete(WebView child) {
        registry.pendingWindows.remove(requestId);
        ((WebView.WebViewTransport) resultMsg.obj).setWebView(child);
        resultMsg.sendToTarget();
        return child != null;
    }
}

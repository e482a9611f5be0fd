/*
 * Stand-in for androidx.webkit's WebMessageListenerAdapter: hands the web message listener the
 * messages that come over the boundary.
 */
package unnamed;

import android.webkit.WebView;

public final class MessageCallbackAdapter implements WebViewCompatBridge.WebMessageListener {
    public final WebViewCompatBridge.WebMessageListener listener;

    /** The int is the value that the app's compiled code passes (16); nothing depends on it. */
    public MessageCallbackAdapter(int kind, WebViewCompatBridge.WebMessageListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPostMessage(WebView view, String message, boolean isMainFrame) {
        listener.onPostMessage(view, message, isMainFrame);
    }
}

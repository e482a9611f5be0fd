package unnamed;

import android.webkit.WebView;

/** Hands the messages that a page posts on a JavaScript channel's bridge object to the channel. */
public final class ChannelMessageHandler implements WebViewCompatBridge.WebMessageListener {
    public final JavaScriptChannel channel;

    /** The int is the value that the app's compiled code passes (6); nothing depends on it. */
    public ChannelMessageHandler(int kind, JavaScriptChannel channel) {
        this.channel = channel;
    }

    @Override
    public void onPostMessage(WebView view, String message, boolean isMainFrame) {
        channel.postMessage(message, isMainFrame);
    }
}

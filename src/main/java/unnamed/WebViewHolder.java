package unnamed;

import io.flutter.embedding.engine.FlutterJNI;

/** Holds the engine interface that takes the display metrics of the window the Flutter view shows in. */
public final class WebViewHolder {
    public final FlutterJNI webView;

    public WebViewHolder(FlutterJNI webView) {
        this.webView = webView;
    }
}

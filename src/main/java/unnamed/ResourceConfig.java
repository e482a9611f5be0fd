package unnamed;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.util.Map;

/** Where a view's requests to one host are answered from: Dart, over the view's resource channel. */
public final class ResourceConfig {
    /** Counts the configurations; an answer that arrives after a newer one is dropped. */
    public int generation;
    public String channel;
    public ResourceChannel handler;
    public String host;
    public boolean enabled;

    /**
     * The network bridge of a ManagedWebView: {channel, host, enabled}, as the resource channel's
     * configure takes them. Answers the new generation.
     */
    public static int configure(WebView view, BinaryMessenger messenger, Map<?, ?> arguments) {
        if (!(view instanceof ManagedWebView)
                || !(arguments.get("channel") instanceof String)
                || !(arguments.get("host") instanceof String)
                || !(arguments.get("enabled") instanceof Boolean)) {
            throw new IllegalArgumentException("A managed WebView, a channel, a host and enabled are required.");
        }
        ManagedWebView managedView = (ManagedWebView) view;
        if (managedView.config == null) {
            managedView.config = new ResourceConfig();
        }
        ResourceConfig config = managedView.config;
        config.generation++;
        config.channel = (String) arguments.get("channel");
        config.handler = new ResourceChannel(messenger, config.channel);
        config.host = (String) arguments.get("host");
        config.enabled = (Boolean) arguments.get("enabled");
        return config.generation;
    }

    /** Dart's answer to a request for this host while the bridge is on; null loads it from the network. */
    public WebResourceResponse intercept(WebResourceRequest request) {
        if (!enabled || !host.equals(request.getUrl().getHost())) {
            return null;
        }
        int requested = generation;
        WebResourceResponse response = handler.load(request);
        return generation == requested ? response : null;
    }
}

package unnamed;

import android.webkit.WebView;

import java.util.Map;

/**
 * The web message listener of an isolated world. Kind 20 (an IsolatedWorld and a JavaScriptChannel)
 * hands a channel's messages to the channel once the world is ready, and holds them until then;
 * kind 21 (the worlds of a view and a world's name) marks the world ready when it posts 'ready'
 * and hands on what was held.
 */
public final class WorldMessageHandler implements WebViewCompatBridge.WebMessageListener {
    public final int kind;
    public final Object target;
    public final Object arg;

    public WorldMessageHandler(int kind, Object target, Object arg) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public void onPostMessage(WebView view, String message, boolean isMainFrame) {
        if (kind == 20) {
            IsolatedWorld world = (IsolatedWorld) target;
            Runnable delivery = () -> ((JavaScriptChannel) arg).postMessage(message, isMainFrame);
            if (world.ready) {
                delivery.run();
            } else {
                world.pending.add(delivery);
            }
            return;
        }
        IsolatedWorld world = ((Map<String, IsolatedWorld>) target).get((String) arg);
        if (world != null && !world.ready && "ready".equals(message)) {
            world.ready = true;
            for (Runnable delivery : world.pending) {
                delivery.run();
            }
            world.pending.clear();
        }
    }
}

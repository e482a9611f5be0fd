package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import java.util.Collections;
import java.util.List;

/**
 * A JavaScript channel that Dart creates under a name: each message that a page posts on it goes to
 * Dart as JavaScriptChannel.postMessage, from the main thread.
 */
public class JavaScriptChannel {
    public final PigeonProxyApi request;
    public final String name;

    public JavaScriptChannel(PigeonProxyApi request, String name) {
        this.request = request;
        this.name = name;
    }

    /** Registers JavaScriptChannel.pigeon_defaultConstructor: [identifier, name] adds a channel under Dart's identifier. */
    public static void setUp(BinaryMessenger messenger, PigeonProxyApi api) {
        new ApiMessageChannel(messenger, "com.abandoft.pigeon.webview_all_android.JavaScriptChannel.pigeon_defaultConstructor", api.holder.getCodec(), 3)
                .setMessageHandler((message, reply) -> {
                    List<?> args = (List<?>) message;
                    List<Object> result;
                    try {
                        api.holder.instanceManager.addDartCreatedInstance(new JavaScriptChannel(api, (String) args.get(1)), ((Number) args.get(0)).longValue());
                        result = Collections.singletonList(null);
                    } catch (Throwable error) {
                        result = PlatformError.wrap(error);
                    }
                    reply.reply(result);
                });
    }

    /** What addJavascriptInterface calls; it does not tell the frame, so the message counts as the main frame's. */
    @JavascriptInterface
    public void postMessage(String message) {
        postMessage(message, true);
    }

    public void postMessage(String message, boolean isMainFrame) {
        new Handler(Looper.getMainLooper()).post(new CallbackRunnable(this, name, message, isMainFrame, 0));
    }
}

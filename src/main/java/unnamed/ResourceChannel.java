package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/** A view's resource channel: asks Dart for the response to one of the view's requests. */
public final class ResourceChannel {
    private static final long TIMEOUT_SECONDS = 30;

    private final ApiMessageChannel channel;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ResourceChannel(BinaryMessenger messenger, String name) {
        channel = new ApiMessageChannel(messenger, name, new StandardMessageCodec(), 0);
    }

    /**
     * Sends Dart {url, method, headers} from the main thread and waits for the answer, {mimeType,
     * encoding, data}. Null, or no answer in time, loads the request from the network.
     */
    public WebResourceResponse load(WebResourceRequest request) {
        Map<String, Object> message = new HashMap<>();
        message.put("url", request.getUrl().toString());
        message.put("method", request.getMethod());
        message.put("headers", request.getRequestHeaders());
        CompletableFuture<Object> answer = new CompletableFuture<>();
        Util.postOrRun(mainHandler, () -> channel.send(message, answer::complete));
        try {
            Map<?, ?> response = (Map<?, ?>) answer.get(TIMEOUT_SECONDS, TimeUnit.SECONDS);
            return response == null ? null : new WebResourceResponse((String) response.get("mimeType"),
                    (String) response.get("encoding"), new ByteArrayInputStream((byte[]) response.get("data")));
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            return null;
        }
    }
}

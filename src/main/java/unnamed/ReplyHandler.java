package unnamed;

import java.util.List;
import java.util.function.Consumer;

import kotlin.Result;
import kotlin.Unit;

/**
 * Decodes the Dart side's reply to a web view call that returns nothing, chosen by index: a
 * WebChromeClient call (16 to 23), JavaScriptChannel.postMessage (1), a WebViewClient call (2 to 5),
 * or the instance manager's removeStrongReference (0), and hands the outcome to its {@link ReplyTag}.
 */
public final class ReplyHandler implements Consumer<Object> {
    static final String API = "com.abandoft.pigeon.webview_all_android.";
    static final String PREFIX = API + "WebChromeClient.";
    static final String REMOVE_STRONG_REFERENCE = "com.abandoft.pigeon.webview_all_android.PigeonInternalInstanceManager.removeStrongReference";

    public final int index;
    public final ReplyTag callback;

    public ReplyHandler(int index, ReplyTag callback) {
        this.index = index;
        this.callback = callback;
    }

    @Override
    public void accept(Object reply) {
        String method = switch (index) {
            case 1 -> "JavaScriptChannel.postMessage";
            case 2 -> "WebViewClient.onFormResubmission";
            case 3 -> "WebViewClient.onReceivedHttpError";
            case 4 -> "WebViewClient.onReceivedSslError";
            case 5 -> "WebViewClient.onReceivedRequestError";
            case 16 -> "onShowCustomView";
            case 17 -> "onPermissionRequest";
            case 18 -> "onReceivedTitle";
            case 19 -> "onProgressChanged";
            case 20 -> "onGeolocationPermissionsShowPrompt";
            case 21 -> "onGeolocationPermissionsHidePrompt";
            case 22 -> "onHideCustomView";
            default -> "onConsoleMessage";
        };
        callback.complete(decode(reply, index == 0 ? REMOVE_STRONG_REFERENCE : index < 16 ? API + method : PREFIX + method, false));
    }

    /**
     * The outcome of a Pigeon reply as a Kotlin result in its unboxed form: [code, message,
     * details] is an error; [value], or [] for nothing, is a success; no reply at all means no
     * Dart handler was reached. A null value is an error when the call must return one.
     */
    static Object decode(Object reply, String channel, boolean valueRequired) {
        if (!(reply instanceof List)) {
            return new Result.Failure(new PlatformError("channel-error",
                    "Unable to establish connection on channel: '" + channel + "'.", ""));
        }
        List<?> list = (List<?>) reply;
        if (list.size() > 1) {
            return new Result.Failure(new PlatformError((String) list.get(0), (String) list.get(1), list.get(2)));
        }
        Object value = list.isEmpty() ? null : list.get(0);
        if (value == null && valueRequired) {
            return new Result.Failure(new PlatformError("null-error",
                    "Flutter api returned null value for non-null return value.", ""));
        }
        return list.isEmpty() ? Unit.INSTANCE : value;
    }
}

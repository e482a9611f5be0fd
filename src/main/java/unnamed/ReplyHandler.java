package unnamed;

import java.util.List;
import java.util.function.Consumer;

import kotlin.Result;
import kotlin.Unit;

/**
 * Decodes the Dart side's reply to a WebChromeClient call that returns nothing, chosen by index
 * (16 to 23), and hands the outcome to its {@link ReplyTag}.
 */
public final class ReplyHandler implements Consumer<Object> {
    static final String PREFIX = "com.abandoft.pigeon.webview_all_android.WebChromeClient.";

    public final int index;
    public final ReplyTag callback;

    public ReplyHandler(int index, ReplyTag callback) {
        this.index = index;
        this.callback = callback;
    }

    @Override
    public void accept(Object reply) {
        String method = switch (index) {
            case 16 -> "onShowCustomView";
            case 17 -> "onPermissionRequest";
            case 18 -> "onReceivedTitle";
            case 19 -> "onProgressChanged";
            case 20 -> "onGeolocationPermissionsShowPrompt";
            case 21 -> "onGeolocationPermissionsHidePrompt";
            case 22 -> "onHideCustomView";
            default -> "onConsoleMessage";
        };
        callback.complete(decode(reply, PREFIX + method, false));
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

package unnamed;

import java.util.function.Consumer;

/**
 * Decodes the Dart side's reply to a WebChromeClient call that returns a value, chosen by index:
 * 0 onJsConfirm (a Boolean), 1 onJsPrompt (a String or null), 2 onShowFileChooser (a list of
 * paths), 3 onJsAlert (nothing). The outcome goes to its {@link ResultCallback}.
 */
public final class CallbackAdapter implements Consumer<Object> {
    public final ResultCallback callback;
    public final int index;

    public CallbackAdapter(ResultCallback callback, int index) {
        this.callback = callback;
        this.index = index;
    }

    @Override
    public void accept(Object reply) {
        String method = switch (index) {
            case 0 -> "onJsConfirm";
            case 1 -> "onJsPrompt";
            case 2 -> "onShowFileChooser";
            default -> "onJsAlert";
        };
        callback.complete(ReplyHandler.decode(reply, ReplyHandler.PREFIX + method, index == 0 || index == 2));
    }
}

package unnamed;


import java.util.Collections;
import java.util.List;

/**
 * Handles one WebChromeClient host API message, chosen by index: 0 creates a client under the
 * identifier that Dart gives it; 1 sets its popup window policy; 2 to 6 set what the client
 * does for onShowFileChooser, onConsoleMessage, onJsAlert, onJsConfirm and onJsPrompt. The reply
 * is [null], or [code, message, details] when the call fails.
 */
public final class PigeonCallback implements TaskBody {
    public final PigeonProxyApi api;
    public final int index;

    public PigeonCallback(PigeonProxyApi api, int index) {
        this.api = api;
        this.index = index;
    }

    @Override
    public void execute(Object message, ResultSink reply) {
        List<?> args = (List<?>) message;
        List<Object> result;
        try {
            if (index == 0) {
                long identifier = ((Number) args.get(0)).longValue();
                api.holder.instanceManager.addDartCreatedInstance(new PigeonWebChromeClient(api), identifier);
            } else if (index == 1) {
                ((PigeonWebChromeClient) args.get(0)).popupWindowPolicy = ((Number) args.get(1)).longValue();
            } else {
                PigeonWebChromeClient client = (PigeonWebChromeClient) args.get(0);
                boolean value = (Boolean) args.get(1);
                switch (index) {
                    case 2:
                        client.fileChooserEnabled = value;
                        break;
                    case 3:
                        client.consoleHandled = value;
                        break;
                    case 4:
                        client.alertEnabled = value;
                        break;
                    case 5:
                        client.confirmEnabled = value;
                        break;
                    default:
                        client.promptEnabled = value;
                        break;
                }
            }
            result = Collections.singletonList(null);
        } catch (Throwable error) {
            result = PlatformError.wrap(error);
        }
        reply.reply(result);
    }
}

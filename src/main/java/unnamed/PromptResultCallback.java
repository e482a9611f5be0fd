package unnamed;

import android.webkit.JsPromptResult;

/**
 * Completes onJsPrompt: the text that the Dart side returns confirms the prompt, and no text
 * cancels it. A failed call is logged.
 */
public final class PromptResultCallback implements SuspendBlock {
    /** The value that the caller passes (2); nothing depends on it. */
    public final int mode;
    public final PigeonWebChromeClient client;
    public final JsPromptResult result;

    public PromptResultCallback(int mode, PigeonWebChromeClient client, JsPromptResult result) {
        this.mode = mode;
        this.client = client;
        this.result = result;
    }

    @Override
    public Object onResult(Object input) {
        TaskResult reply = (TaskResult) input;
        if (reply.isFailure) {
            CertificateHolder.reportError(reply.error);
        } else if (reply.value != null) {
            result.confirm((String) reply.value);
        } else {
            result.cancel();
        }
        return null;
    }
}

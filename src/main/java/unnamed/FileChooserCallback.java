package unnamed;

import android.net.Uri;
import android.webkit.ValueCallback;

import java.util.List;

/**
 * Completes onShowFileChooser: when the client told the WebView it handles the chooser, the paths
 * that the Dart side returns go to the WebView, or null (cancelled) when the call failed.
 */
public final class FileChooserCallback implements SuspendBlock {
    public final PigeonWebChromeClient client;
    public final boolean returnValue;
    public final ValueCallback filePathCallback;

    public FileChooserCallback(PigeonWebChromeClient client, boolean returnValue, ValueCallback filePathCallback) {
        this.client = client;
        this.returnValue = returnValue;
        this.filePathCallback = filePathCallback;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object onResult(Object input) {
        TaskResult result = (TaskResult) input;
        Uri[] files = null;
        if (result.isFailure) {
            ProxyApiRegistrar.reportError(result.error);
        } else {
            List<?> paths = (List<?>) result.value;
            files = new Uri[paths.size()];
            for (int i = 0; i < files.length; i++) {
                files[i] = Uri.parse((String) paths.get(i));
            }
        }
        // Without returnValue the WebView did not wait for an answer.
        if (returnValue) {
            filePathCallback.onReceiveValue(files);
        }
        return null;
    }
}

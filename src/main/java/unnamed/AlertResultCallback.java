/*
 * Completes a pending WebView JavaScript dialog once an asynchronous result arrives. onResult
 * receives a TaskResult and sends any failure to ProxyApiRegistrar.reportError; otherwise it
 * resolves the held JsResult. The owner supplies the registrar used for error reporting, and mode
 * selects how a successful value is read.
 */
package unnamed;

import android.webkit.JsResult;

import java.util.Objects;

public final class AlertResultCallback implements SuspendBlock {
    public final PigeonWebChromeClient owner;
    public final JsResult result;
    public final int mode;

    public AlertResultCallback(PigeonWebChromeClient owner, JsResult result, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.result = result;
    }

    @Override
    public final Object onResult(Object input) {
        TaskResult outcome = (TaskResult) input;
        // Mode 0 answers a confirm dialog by the returned value; any other mode only confirms.
        switch (mode) {
            case 0:
                // On failure the JsResult is neither confirmed nor cancelled here; only the error
                // is reported.
                if (outcome.isFailure) {
                    ProxyApiRegistrar registrar = owner.api.holder;
                    Throwable error = outcome.error;
                    Objects.requireNonNull(error);
                    registrar.getClass();
                    ProxyApiRegistrar.reportError(error);
                } else if (Boolean.TRUE.equals(outcome.value)) {
                    result.confirm();
                } else {
                    result.cancel();
                }
                return null;
            default:
                if (outcome.isFailure) {
                    ProxyApiRegistrar registrar = owner.api.holder;
                    Throwable error = outcome.error;
                    Objects.requireNonNull(error);
                    registrar.getClass();
                    ProxyApiRegistrar.reportError(error);
                } else {
                    result.confirm();
                }
                return null;
        }
    }
}

/*
 * Extends WebChromeClient so that browser callbacks are relayed as messages through the api's
 * registrar. Most callbacks follow one path: null-check arguments with getClass(), read holder
 * from api, confirm the instance manager contains this client, then send a list of this plus the
 * arguments on a per-call ApiMessageChannel built from holder's messenger and codec. When this
 * client is unregistered nothing is sent; callbacks with a result callback complete it with a
 * missing-instance failure, and the others pass the error to ErrorReporter. The JS dialog relays
 * run only when their flag is set, and the window callbacks consult WebViewRegistry instead of a
 * channel.
 */
package unnamed;

import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import kotlin.Result;

/**
 * WebChromeClient that forwards its callbacks over the pigeon message channels.
 */
public final class PigeonWebChromeClient extends WebChromeClient {
    /**
     * Every callback reads holder from this on each call; a null api throws
     * NullPointerException before anything is sent.
     */
    public final PigeonProxyApi api;

    /** Value returned from onShowFileChooser */
    public boolean fileChooserEnabled = false;

    /** Value returned from onConsoleMessage */
    public boolean consoleHandled = false;

    /** Whether to override onJsAlert */
    public boolean alertEnabled = false;

    /** Whether to override onJsConfirm */
    public boolean confirmEnabled = false;

    /** Whether to override onJsPrompt */
    public boolean promptEnabled = false;

    /** Policy for the page's new windows: 0 allows them, 1 denies them */
    public long popupWindowPolicy = 0;

    /**
     * Construction only stores api; the instance manager is not touched here, so every relay below
     * takes its missing-instance path until this object has been added to it elsewhere.
     */
    public PigeonWebChromeClient(PigeonProxyApi api) {
        this.api = api;
    }

    /**
     * The boolean handed back to WebView is decided before any message goes out, so it never
     * depends on the reply, which arrives later through the callback chain built here.
     */
    @Override
    public boolean onShowFileChooser(
            WebView webView,
            final ValueCallback filePathCallback,
            final WebChromeClient.FileChooserParams fileChooserParams) {
        // Read once so FileChooserCallback and the return statement see the same value even if the
        // public field is changed while a reply is pending.
        final boolean returnValue = fileChooserEnabled;
        FileChooserCallback chooserCallback =
                new FileChooserCallback(this, returnValue, filePathCallback);
        // Both outcomes end at this callback: the missing-instance branch completes it directly
        // with a failure, and the send branch hands it to CallbackAdapter for the reply.
        ResultCallback callback = new ResultCallback(1, chooserCallback);
        // These getClass() calls throw NullPointerException on a null api, webView,
        // fileChooserParams or holder before the registration check.
        api.getClass();
        webView.getClass();
        fileChooserParams.getClass();
        // holder supplies the instance manager, messenger and codec; all three are read from it on
        // each call rather than cached on this client.
        ProxyApiRegistrar holder = api.holder;
        holder.getClass();
        Result.Failure apiError;
        // The send happens only when this exact client object is registered in the instance
        // manager.
        if (holder.instanceManager.containsInstance(this)) {
            BinaryMessenger messenger = holder.messenger;
            MessageCodec<Object> codec =
                    holder.getCodec();
            ApiMessageChannel channel =
                    new ApiMessageChannel(
                            messenger,
                            "com.abandoft.pigeon.webview_all_android.WebChromeClient.onShowFileChooser",
                            codec, 3);
            // Arguments are positional: this client first, then webView and fileChooserParams in
            // callback order.
            channel.send(
                    ArgsFactory.listOf(this, webView, fileChooserParams),
                    new CallbackAdapter(callback, 2));
        } else {
            // The failure is completed before the method returns, so the chooser callback runs
            // synchronously on this path.
            String message =
                    "Callback to `WebChromeClient.onShowFileChooser` failed because native instance was not in the instance manager.";
            String details = "";
            apiError = new Result.Failure(new PlatformError("missing-instance-error", message, details));
            callback.complete(apiError);
        }
        // Returned on both paths, including when the instance was missing and the failure was
        // delivered.
        return returnValue;
    }

    /**
     * GeolocationPermissions.Callback is never invoked here; it is sent as a message argument, so
     * answering the prompt depends on whatever handles that message.
     */
    @Override
    public void onGeolocationPermissionsShowPrompt(
            String origin, GeolocationPermissions.Callback callback) {
        ReplyTag reply = new ReplyTag(7);
        api.getClass();
        origin.getClass();
        callback.getClass();
        ProxyApiRegistrar holder = api.holder;
        holder.getClass();
        // Checked after the null checks, so a null origin or callback throws even for an
        // unregistered client.
        boolean registered = holder.instanceManager.containsInstance(this);
        // Unregistered: ErrorReporter gets the failure and the method returns without sending,
        // leaving the prompt callback unanswered.
        if (!registered) {
            ErrorReporter.report(new PlatformError(
                    "missing-instance-error",
                    "Callback to `WebChromeClient.onGeolocationPermissionsShowPrompt` failed because native instance was not in the instance manager.",
                    ""));
            return;
        }
        final BinaryMessenger messenger = holder.messenger;
        MessageCodec<Object> codec =
                holder.getCodec();
        ApiMessageChannel channel =
                new ApiMessageChannel(
                        messenger,
                        "com.abandoft.pigeon.webview_all_android.WebChromeClient.onGeolocationPermissionsShowPrompt",
                        codec, 3);
        // The argument order this, origin, callback mirrors the override's parameters after the
        // leading client.
        channel.send(
                ArgsFactory.listOf(this, origin, callback),
                new ReplyHandler(20, reply));
    }

    /**
     * Takes no arguments, so only the client itself travels in the message.
     */
    @Override
    public void onGeolocationPermissionsHidePrompt() {
        ReplyTag reply = new ReplyTag(8);
        api.getClass();
        ProxyApiRegistrar holder = api.holder;
        holder.getClass();
        // Without a registration the error is reported and nothing else happens; there is no
        // caller result to fail.
        boolean registered = holder.instanceManager.containsInstance(this);
        if (!registered) {
            ErrorReporter.report(new PlatformError(
                    "missing-instance-error",
                    "Callback to `WebChromeClient.onGeolocationPermissionsHidePrompt` failed because native instance was not in the instance manager.",
                    ""));
            return;
        }
        final BinaryMessenger messenger = holder.messenger;
        MessageCodec<Object> codec =
                holder.getCodec();
        ApiMessageChannel channel =
                new ApiMessageChannel(
                        messenger,
                        "com.abandoft.pigeon.webview_all_android.WebChromeClient.onGeolocationPermissionsHidePrompt",
                        codec, 3);
        // ReferenceHelper.listOf builds the single-element list for this-only messages, unlike the
        // ArgsFactory lists used where arguments follow.
        channel.send(
                ReferenceHelper.listOf(this),
                new ReplyHandler(21, reply));
    }

    /**
     * The PermissionRequest is neither granted nor denied in this method; it is only forwarded
     * after the registration check.
     */
    @Override
    public void onPermissionRequest(PermissionRequest request) {
        ReplyTag reply = new ReplyTag(12);
        api.getClass();
        request.getClass();
        ProxyApiRegistrar holder = api.holder;
        holder.getClass();
        // A null request throws at the getClass() above before this check is reached.
        boolean registered = holder.instanceManager.containsInstance(this);
        if (!registered) {
            ErrorReporter.report(new PlatformError(
                    "missing-instance-error",
                    "Callback to `WebChromeClient.onPermissionRequest` failed because native instance was not in the instance manager.",
                    ""));
            return;
        }
        final BinaryMessenger messenger = holder.messenger;
        MessageCodec<Object> codec =
                holder.getCodec();
        ApiMessageChannel channel =
                new ApiMessageChannel(
                        messenger,
                        "com.abandoft.pigeon.webview_all_android.WebChromeClient.onPermissionRequest",
                        codec, 3);
        channel.send(
                ArgsFactory.listOf(this, request),
                new ReplyHandler(17, reply));
    }

    /**
     * View and CustomViewCallback are forwarded as they are; this method does not call the
     * callback itself.
     */
    @Override
    public void onShowCustomView(
            View view, WebChromeClient.CustomViewCallback callback) {
        ReplyTag reply = new ReplyTag(9);
        api.getClass();
        view.getClass();
        callback.getClass();
        ProxyApiRegistrar holder = api.holder;
        holder.getClass();
        boolean registered = holder.instanceManager.containsInstance(this);
        if (!registered) {
            ErrorReporter.report(new PlatformError(
                    "missing-instance-error",
                    "Callback to `WebChromeClient.onShowCustomView` failed because native instance was not in the instance manager.",
                    ""));
            return;
        }
        final BinaryMessenger messenger = holder.messenger;
        MessageCodec<Object> codec =
                holder.getCodec();
        ApiMessageChannel channel =
                new ApiMessageChannel(
                        messenger,
                        "com.abandoft.pigeon.webview_all_android.WebChromeClient.onShowCustomView",
                        codec, 3);
        channel.send(
                ArgsFactory.listOf(this, view, callback),
                new ReplyHandler(16, reply));
    }

    /**
     * Same single-element relay as onGeolocationPermissionsHidePrompt, differing only in channel
     * name and reply objects.
     */
    @Override
    public void onHideCustomView() {
        ReplyTag reply = new ReplyTag(10);
        api.getClass();
        ProxyApiRegistrar holder = api.holder;
        holder.getClass();
        boolean registered = holder.instanceManager.containsInstance(this);
        if (!registered) {
            ErrorReporter.report(new PlatformError(
                    "missing-instance-error",
                    "Callback to `WebChromeClient.onHideCustomView` failed because native instance was not in the instance manager.",
                    ""));
            return;
        }
        final BinaryMessenger messenger = holder.messenger;
        MessageCodec<Object> codec =
                holder.getCodec();
        ApiMessageChannel channel =
                new ApiMessageChannel(
                        messenger,
                        "com.abandoft.pigeon.webview_all_android.WebChromeClient.onHideCustomView",
                        codec, 3);
        channel.send(
                ReferenceHelper.listOf(this),
                new ReplyHandler(22, reply));
    }

    /**
     * Unlike webView, a null title does not throw: it is replaced before the checks.
     */
    @Override
    public void onReceivedTitle(WebView webView, String title) {
        // Example: a page with no title reports null here, and the message carries "" in its
        // place.
        if (title == null) {
            title = "";
        }
        ReplyTag reply = new ReplyTag(11);
        api.getClass();
        webView.getClass();
        ProxyApiRegistrar holder = api.holder;
        holder.getClass();
        // webView was already null-checked, so by this point only a missing registration can stop
        // the send.
        boolean registered = holder.instanceManager.containsInstance(this);
        if (!registered) {
            ErrorReporter.report(new PlatformError(
                    "missing-instance-error",
                    "Callback to `WebChromeClient.onReceivedTitle` failed because native instance was not in the instance manager.",
                    ""));
            return;
        }
        final BinaryMessenger messenger = holder.messenger;
        MessageCodec<Object> codec =
                holder.getCodec();
        ApiMessageChannel channel =
                new ApiMessageChannel(
                        messenger,
                        "com.abandoft.pigeon.webview_all_android.WebChromeClient.onReceivedTitle",
                        codec, 3);
        channel.send(
                ArgsFactory.listOf(this, webView, title),
                new ReplyHandler(18, reply));
    }

    /**
     * The progress value is not range-checked; it is relayed exactly as WebView reports it.
     */
    @Override
    public void onProgressChanged(WebView webView, int newProgress) {
        // Widened before being boxed into the argument list, so the list holds a Long rather than
        // an Integer; 75 goes out as 75L.
        long progress = newProgress;
        ReplyTag reply = new ReplyTag(6);
        api.getClass();
        webView.getClass();
        ProxyApiRegistrar holder = api.holder;
        holder.getClass();
        boolean registered = holder.instanceManager.containsInstance(this);
        if (!registered) {
            ErrorReporter.report(new PlatformError(
                    "missing-instance-error",
                    "Callback to `WebChromeClient.onProgressChanged` failed because native instance was not in the instance manager.",
                    ""));
            return;
        }
        final BinaryMessenger messenger = holder.messenger;
        MessageCodec<Object> codec =
                holder.getCodec();
        ApiMessageChannel channel =
                new ApiMessageChannel(
                        messenger,
                        "com.abandoft.pigeon.webview_all_android.WebChromeClient.onProgressChanged",
                        codec, 3);
        channel.send(
                ArgsFactory.listOf(this, webView, progress),
                new ReplyHandler(19, reply));
    }

    /**
     * Disabled alerts return false at once without touching the channel, so WebView falls back to
     * its own dialog; the null checks below run only in the enabled branch.
     */
    @Override
    public boolean onJsAlert(
            WebView webView,
            String url,
            String message,
            JsResult result) {
        if (alertEnabled) {
            // The JsResult is kept in AlertResultCallback so the dialog can be settled when the
            // reply or failure completes callback.
            AlertResultCallback resultCallback = new AlertResultCallback(this, result, 1);
            ResultCallback callback = new ResultCallback(1, resultCallback);
            api.getClass();
            webView.getClass();
            url.getClass();
            message.getClass();
            ProxyApiRegistrar holder = api.holder;
            holder.getClass();
            Result.Failure apiError;
            // Unlike the void relays, an unregistered client fails the result callback instead of
            // reporting to ErrorReporter.
            if (holder.instanceManager.containsInstance(this)) {
                BinaryMessenger messenger = holder.messenger;
                MessageCodec<Object> codec =
                        holder.getCodec();
                ApiMessageChannel channel =
                        new ApiMessageChannel(
                                messenger,
                                "com.abandoft.pigeon.webview_all_android.WebChromeClient.onJsAlert",
                                codec, 3);
                channel.send(
                        ArgsFactory.listOf(
                                this,
                                webView,
                                url,
                                message),
                        new CallbackAdapter(callback, 3));
            } else {
                // The message parameter is reused for the error text; its page value is not needed
                // once no message is sent.
                message =
                        "Callback to `WebChromeClient.onJsAlert` failed because native instance was not in the instance manager.";
                apiError = new Result.Failure(new PlatformError("missing-instance-error", message, ""));
                callback.complete(apiError);
            }
            // True on both the sent and missing-instance paths, telling WebView the client owns
            // this dialog.
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same flow as onJsAlert, gated by confirmEnabled and built with different constructor
     * arguments for the result and adapter callbacks.
     */
    @Override
    public boolean onJsConfirm(
            WebView webView,
            String url,
            String message,
            JsResult result) {
        if (confirmEnabled) {
            AlertResultCallback resultCallback = new AlertResultCallback(this, result, 0);
            // The wrapped AlertResultCallback holds the JsResult until callback is completed.
            ResultCallback callback = new ResultCallback(1, resultCallback);
            api.getClass();
            webView.getClass();
            url.getClass();
            message.getClass();
            ProxyApiRegistrar holder = api.holder;
            holder.getClass();
            Result.Failure apiError;
            if (holder.instanceManager.containsInstance(this)) {
                BinaryMessenger messenger = holder.messenger;
                MessageCodec<Object> codec =
                        holder.getCodec();
                ApiMessageChannel channel =
                        new ApiMessageChannel(
                                messenger,
                                "com.abandoft.pigeon.webview_all_android.WebChromeClient.onJsConfirm",
                                codec, 3);
                channel.send(
                        ArgsFactory.listOf(
                                this,
                                webView,
                                url,
                                message),
                        new CallbackAdapter(callback, 0));
            } else {
                // message is overwritten here just as in onJsAlert.
                message =
                        "Callback to `WebChromeClient.onJsConfirm` failed because native instance was not in the instance manager.";
                String details = "";
                apiError = new Result.Failure(new PlatformError("missing-instance-error", message, details));
                callback.complete(apiError);
            }
            // Returned even when the failure path was taken.
            return true;
        } else {
            return false;
        }
    }

    /**
     * Prompt relay gated by promptEnabled; it adds defaultValue to the argument list and uses
     * PromptResultCallback for the JsPromptResult.
     */
    @Override
    public boolean onJsPrompt(
            WebView webView,
            String url,
            String message,
            String defaultValue,
            JsPromptResult result) {
        if (promptEnabled) {
            PromptResultCallback resultCallback = new PromptResultCallback(2, this, result);
            ResultCallback callback = new ResultCallback(1, resultCallback);
            api.getClass();
            webView.getClass();
            url.getClass();
            message.getClass();
            // defaultValue is null-checked like the other strings, so a null default throws once
            // prompts are enabled.
            defaultValue.getClass();
            ProxyApiRegistrar holder = api.holder;
            holder.getClass();
            Result.Failure apiError;
            if (holder.instanceManager.containsInstance(this)) {
                BinaryMessenger messenger = holder.messenger;
                MessageCodec<Object> codec =
                        holder.getCodec();
                ApiMessageChannel channel =
                        new ApiMessageChannel(
                                messenger,
                                "com.abandoft.pigeon.webview_all_android.WebChromeClient.onJsPrompt",
                                codec, 3);
                // Five positional arguments: this client, webView, url, message, defaultValue.
                channel.send(
                        ArgsFactory.listOf(
                                this,
                                webView,
                                url,
                                message,
                                defaultValue),
                        new CallbackAdapter(callback, 1));
            } else {
                message =
                        "Callback to `WebChromeClient.onJsPrompt` failed because native instance was not in the instance manager.";
                String details = "";
                apiError = new Result.Failure(new PlatformError("missing-instance-error", message, details));
                callback.complete(apiError);
            }
            // As in the other dialog relays, true is returned before any reply has arrived.
            return true;
        } else {
            return false;
        }
    }

    /**
     * The message is relayed when registered, but the return value ignores the outcome of that
     * relay.
     */
    @Override
    public boolean onConsoleMessage(ConsoleMessage message) {
        ReplyTag reply = new ReplyTag(13);
        api.getClass();
        message.getClass();
        ProxyApiRegistrar holder = api.holder;
        holder.getClass();
        // Inline form of the registration check; the else branch reports and falls through to the
        // shared return.
        if (holder.instanceManager.containsInstance(this)) {
            BinaryMessenger messenger = holder.messenger;
            MessageCodec<Object> codec =
                    holder.getCodec();
            ApiMessageChannel channel =
                    new ApiMessageChannel(
                            messenger,
                            "com.abandoft.pigeon.webview_all_android.WebChromeClient.onConsoleMessage",
                            codec, 3);
            channel.send(ArgsFactory.listOf(this, message), new ReplyHandler(23, reply));
        } else {
            ErrorReporter.report(new PlatformError(
                    "missing-instance-error",
                    "Callback to `WebChromeClient.onConsoleMessage` failed because native instance was not in the instance manager.",
                    ""));
        }
        // Returned on both paths, so WebView's handling of the console message is set by the flag
        // alone.
        return consoleHandled;
    }

    /**
     * A new window that the page asks for is refused under a denying policy; otherwise it goes to
     * the extras channel's new-window delegate, if any.
     */
    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // The registry is looked up for the view the page opened from; resultMsg is only passed on
        // to requestWindow.
        WebViewRegistry registry = WebViewRegistry.webViewOwner.get(view);
        // Short-circuit order: policy 1 returns false without calling requestWindow, and a view
        // with no registry entry also returns false. Any other policy value, such as 0 or 2, lets
        // the request reach the registry, whose answer becomes the result.
        return popupWindowPolicy != 1 && registry != null && registry.requestWindow(view, resultMsg);
    }

    /**
     * No message channel or instance-manager check is involved here; only the registry owning the
     * closing view is told.
     */
    @Override
    public void onCloseWindow(WebView window) {
        WebViewRegistry registry = WebViewRegistry.webViewOwner.get(window);
        // A view with no registry entry is ignored; otherwise "windowClose" is reported for it
        // with both extra arguments null.
        if (registry != null) {
            registry.report(window, "windowClose", null, null);
        }
    }
}

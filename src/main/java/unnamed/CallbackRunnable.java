/*
 * Runs one of many deferred tasks chosen by kind, with arg1 to arg4 holding that task's inputs,
 * which run casts to the types its branch needs. Kinds 0, 11, 12, 13 and the default branch
 * forward JavaScript-channel and WebView-client callbacks to the other side of a binary message
 * channel, once the sending wrapper is still registered in its instance manager. Kinds 1 to 7 move
 * media-session work between futures, executors, sessions and listeners. Kinds 8 and 9 install a
 * loaded file or bitmap on a GL overlay node and emit a loaded event. Kind 10 hands share text,
 * subject and files to a suspended block as a map.
 */
package unnamed;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.io.File;
import java.util.AbstractCollection;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

/**
 * The argument fields are untyped and their meaning depends on kind, so pairing a kind with
 * arguments of other types fails with ClassCastException inside run.
 */
public final class CallbackRunnable implements Runnable {
    public final int kind;
    public final Object arg1;
    public final Object arg2;
    public final Object arg3;
    public final Object arg4;

    /**
     * Always builds a kind 1 task: action goes to arg2, extras to arg3 and the session controller
     * to arg4.
     */
    public CallbackRunnable(MediaNotificationManager owner, MediaInstance player, String action, Bundle extras, SessionController result) {
        kind = 1;
        arg1 = owner;
        arg2 = action;
        arg3 = extras;
        arg4 = result;
    }

    @Override
    public final void run() {
        // Any kind not listed, including negative values or values above 13, falls to the default
        // branch, which treats the arguments as a request-error callback.
        switch (kind) {
            case 0:
                JavaScriptChannel pigeonInstance = (JavaScriptChannel) arg1;
                String name = (String) arg2;
                String messageArg = (String) arg3;
                Boolean isMainFrameArg = (Boolean) arg4;
                PigeonProxyApi pigeonRegistrar = pigeonInstance.request;
                ReplyTag replyTag = new ReplyTag(1);
                // getClass throws NullPointerException on a null name, so the callback stops
                // before the instance check or the send.
                name.getClass();
                ProxyApiRegistrar holder = pigeonRegistrar.holder;
                holder.getClass();
                // If the channel object is no longer registered, nothing is sent; the error is
                // reported and the task returns.
                if (!((InstanceManager) holder.instanceManager).containsInstance(pigeonInstance)) {
                    ErrorReporter.report(new PlatformError("missing-instance-error", "Callback to `JavaScriptChannel.postMessage` failed because native instance was not in the instance manager.", ""));
                    return;
                }
                BinaryMessenger binaryMessenger = (BinaryMessenger) holder.messenger;
                MessageCodec<Object> messageCodec = holder.getCodec();
                // The wrapper instance goes first in the argument list, followed by name, message
                // and main-frame flag, all encoded with the holder's codec.
                new ApiMessageChannel(binaryMessenger, "com.abandoft.pigeon.webview_all_android.JavaScriptChannel.postMessage", messageCodec, 3).send(ArgsFactory.listOf(pigeonInstance, name, messageArg, isMainFrameArg), new ReplyHandler(1, replyTag));
                return;
            case 1:
                MediaNotificationManager owner = (MediaNotificationManager) arg1;
                String action = (String) arg2;
                Bundle extras = (Bundle) arg3;
                SessionController connectResult = (SessionController) arg4;
                // The custom action runs later on the owner's executor, and run returns as soon as
                // it is queued.
                owner.executor.execute(new CustomActionTask(connectResult, action, extras));
                return;
            case 2:
                MediaNotificationManager owner2 = (MediaNotificationManager) arg1;
                ListenableTaskFuture future = (ListenableTaskFuture) arg2;
                MediaSessionCommandListener listener = (MediaSessionCommandListener) arg3;
                MediaInstance player2 = (MediaInstance) arg4;
                try {
                    // A zero timeout makes get succeed only if the connect future is already done;
                    // an unfinished future throws TimeoutException and goes to the catch below.
                    SessionController result = (SessionController) future.get(0, TimeUnit.MILLISECONDS);
                    // When the owner reports the player as attached, the listener's controller is
                    // disconnected through the service first, and the listener is still added to
                    // the result afterward.
                    if (owner2.isAttached(player2)) {
                        listener.service.disconnect(listener.controllerInfo, false);
                    }
                    result.addListener(listener);
                    return;
                } catch (CancellationException | ExecutionException | InterruptedException | TimeoutException e) {
                    // Any failure to get the controller, including a future that is not yet done,
                    // removes the player from the owner's service.
                    owner2.service.remove(player2);
                    return;
                }
            case 3:
                ControllerSession controllerSession = (ControllerSession) arg1;
                FutureBase future2 = (FutureBase) arg2;
                MediaRequest request = (MediaRequest) arg3;
                ConnectionOptions options = (ConnectionOptions) arg4;
                try {
                    // Only RuntimeException is put into the future; another Throwable from compute
                    // leaves run without completing future2.
                    future2.set(controllerSession.compute(request, options));
                } catch (RuntimeException e) {
                    future2.setException(e);
                }
                return;
            case 4:
                QueueLoader queueLoader = (QueueLoader) arg1;
                AtomicInteger counter = (AtomicInteger) arg2;
                ArrayList entries = (ArrayList) arg3;
                ArrayList results = (ArrayList) arg4;
                // Only the last finished bitmap load publishes the queue
                if (counter.incrementAndGet() == entries.size()) {
                    // With three entries, three runs raise the counter to 1, 2 and 3, and only the
                    // run that sees 3 builds the queue, after the task has run once per entry.
                    ArrayList queue = new ArrayList();
                    int i = 0;
                    while (i < results.size()) {
                        Bitmap bitmap = null;
                        ListenableTaskFuture future3 = (ListenableTaskFuture) results.get(i);
                        // A null future leaves this entry's bitmap null.
                        if (future3 != null) {
                            try {
                                // A failed or cancelled load is logged under the shared lock, the
                                // entry keeps a null bitmap, and the queue is still built.
                                bitmap = (Bitmap) FutureUtils.awaitResult(future3);
                            } catch (CancellationException | ExecutionException e) {
                                synchronized (MiscUtil.LOCK) {
                                    Log.d("MediaSessionLegacyStub", MiscUtil.formatMessage("Failed to get bitmap", e));
                                }
                            }
                        }
                        // entries and results are read by the same index while the loop runs to
                        // results.size(), so the two lists must line up position for position.
                        QueueEntry entry = (QueueEntry) entries.get(i);
                        int version = CompatMapping.compatVersion;
                        // An empty media id is published as null.
                        String mediaId = entry.mediaId.equals("") ? null : entry.mediaId;
                        EntryMetadata metadata = entry.metadata;
                        Bundle bundle = metadata.extras;
                        CharSequence title = metadata.title;
                        CharSequence description = metadata.description;
                        CharSequence subtitle = metadata.subtitle;
                        AbstractCollection commands = metadata.supportedCommands;
                        Integer mediaType = metadata.mediaType;
                        Integer folderType = metadata.folderType;
                        if (bundle != null) {
                            // The extras are copied into a new Bundle so the keys added below
                            // leave the metadata's own bundle unchanged.
                            bundle = new Bundle(bundle);
                        }
                        // A folder type of -1 counts as absent, the same as null.
                        boolean hasFolderType = folderType != null && folderType.intValue() != -1;
                        boolean hasMediaType = mediaType != null;
                        if (hasFolderType || hasMediaType) {
                            if (bundle == null) {
                                bundle = new Bundle();
                            }
                            if (hasFolderType) {
                                // The folder type is converted by CompatMapping before it is
                                // stored as a long.
                                bundle.putLong("android.media.extra.BT_FOLDER_TYPE", CompatMapping.toBluetoothFolderType(folderType));
                            }
                            if (hasMediaType) {
                                bundle.putLong("androidx.media3.session.EXTRAS_KEY_MEDIA_TYPE_COMPAT", mediaType.intValue());
                            }
                        }
                        // The supported command ids are stored as a string list only when there is
                        // at least one.
                        if (!commands.isEmpty()) {
                            if (bundle == null) {
                                bundle = new Bundle();
                            }
                            bundle.putStringArrayList("androidx.media.utils.extras.CUSTOM_BROWSER_ACTION_ID_LIST", new ArrayList<>(commands));
                        }
                        CharSequence displayTitle = metadata.displayTitle;
                        if (displayTitle == null) {
                            // Without a display title, take the first three non-empty texts in the preferred key order
                            CharSequence[] texts = new CharSequence[3];
                            int filled = 0;
                            int keyIndex = 0;
                            // If the order began with TITLE, ARTIST, ALBUM and the artist were
                            // empty, the texts would be title, album and the next non-empty value;
                            // with fewer than three non-empty values the remaining slots stay
                            // null.
                            while (filled < 3) {
                                String[] keys = MetadataCompatKeys.descriptionOrder;
                                if (keyIndex >= keys.length) {
                                    break;
                                }
                                String key = keys[keyIndex];
                                keyIndex++;
                                CharSequence text;
                                switch (key) {
                                    case "android.media.metadata.ARTIST":
                                        text = metadata.artist;
                                        break;
                                    case "android.media.metadata.WRITER":
                                        text = metadata.writer;
                                        break;
                                    case "android.media.metadata.DISPLAY_SUBTITLE":
                                        text = subtitle;
                                        break;
                                    case "android.media.metadata.DISPLAY_DESCRIPTION":
                                        text = description;
                                        break;
                                    case "android.media.metadata.COMPOSER":
                                        text = metadata.composer;
                                        break;
                                    case "android.media.metadata.ALBUM":
                                        text = metadata.albumTitle;
                                        break;
                                    case "android.media.metadata.TITLE":
                                        text = title;
                                        break;
                                    case "android.media.metadata.ALBUM_ARTIST":
                                        text = metadata.albumArtist;
                                        break;
                                    // Keys not mapped here give null and are skipped like empty
                                    // text.
                                    default:
                                        text = null;
                                        break;
                                }
                                if (!TextUtils.isEmpty(text)) {
                                    texts[filled] = text;
                                    filled++;
                                }
                            }
                            // The texts found replace title, subtitle and description, so the
                            // metadata subtitle and description appear only if their keys come up
                            // in the order.
                            displayTitle = texts[0];
                            subtitle = texts[1];
                            description = texts[2];
                        } else {
                            if (bundle == null) {
                                bundle = new Bundle();
                            }
                            // With a display title present, the plain title is kept in the extras
                            // under the compat title key.
                            bundle.putCharSequence("androidx.media3.mediadescriptioncompat.title", title);
                        }
                        Uri iconUri = metadata.artworkUri;
                        Uri mediaUri = entry.location.uri;
                        QueueItemDescription itemDescription = new QueueItemDescription(mediaId, displayTitle, subtitle, description, bitmap, iconUri, bundle, mediaUri);
                        // Each item's queue id is its position in the list.
                        queue.add(new QueueItem(null, itemDescription, i == -1 ? -1L : i));
                        i++;
                    }
                    ((PlaybackSession) queueLoader.session).queueCallback.setQueue(queue);
                    return;
                }
                // Every run except the last one returns without touching the queue.
                return;
            case 5:
                ControllerSession controllerSession1 = (ControllerSession) arg1;
                CompletionListener listener1 = (CompletionListener) arg2;
                MediaRequest controller = (MediaRequest) arg3;
                List list = (List) arg4;
                // Because close runs before the listener, a second run of this task finds the
                // session closed and does not call onComplete again.
                if (controllerSession1.isClosed()) {
                    return;
                }
                controllerSession1.close();
                listener1.onComplete(controllerSession1.target, controller, list);
                return;
            case 6:
                Dispatcher dispatcher = (Dispatcher) arg1;
                ControllerSession session = (ControllerSession) arg2;
                MediaRequest mediaRequest = (MediaRequest) arg3;
                ControllerResultCallback callback2 = (ControllerResultCallback) arg4;
                // A closed session drops the pending entry for this request and reports a
                // disconnect instead of creating the request.
                if (session.isClosed()) {
                    dispatcher.pending.remove(mediaRequest);
                    callback2.onDisconnected();
                    return;
                }
                ListenableTaskFuture future4 = session.createRequest(mediaRequest);
                // The pending record carries the dispatcher, key, session and callback, so the
                // listener can deliver the request's result.
                PendingSessionRequest callback1 = new PendingSessionRequest();
                callback1.dispatcher = dispatcher;
                callback1.key = mediaRequest;
                callback1.session = session;
                callback1.callback = callback2;
                HandlerExecutor executor = new HandlerExecutor(dispatcher.handler);
                // The listener runs on an executor built from the dispatcher's handler once the
                // request future completes.
                future4.addListener(new ListenerRunnable(0, future4, callback1), executor);
                return;
            case 7:
                ControllerSession controllerSession2 = (ControllerSession) arg1;
                FutureBase future5 = (FutureBase) arg2;
                Consumer<ListenableTaskFuture> before = (Consumer<ListenableTaskFuture>) arg3;
                ListenableTaskFuture task = (ListenableTaskFuture) arg4;
                // A closed session completes the future with null without running the consumer, so
                // anyone waiting on it is released either way.
                if (controllerSession2.isClosed()) {
                    future5.set(null);
                    return;
                }
                try {
                    before.accept(task);
                    future5.set(null);
                    return;
                } catch (Throwable e) {
                    future5.setException(e);
                    return;
                }
            case 8:
                GlRenderer glRenderer = (GlRenderer) arg1;
                Overlay node = (Overlay) arg3;
                String tag = (String) arg2;
                File file = (File) arg4;
                // The result is applied only if the renderer is not released, the node is still
                // the one registered under its id, and its tag still equals the tag passed in;
                // otherwise it is dropped.
                if (!glRenderer.released && glRenderer.overlays.get(node.id) == node && GeneralUtils.equalsNullSafe(node.tag, tag)) {
                    try {
                        // A failure while creating the texture or the mesh goes to reportError,
                        // and loaded is not set.
                        node.texture = new OverlayTexture(glRenderer.context, file, node.options, new NodeEventDispatcher(glRenderer, node, 1));
                        node.mesh = new Mesh(MeshData.quad(node.width, node.height));
                        node.loaded = true;
                        Map eventMap = MapFactory.of(new KeyValuePair("type", "node"), new KeyValuePair("event", "loaded"));
                        Map loadProperties = glRenderer.nodeProperties(node);
                        // The event map is copied into a LinkedHashMap so the node properties can
                        // be added; a property with the same key as an event entry overrides it.
                        AbstractMap properties = new LinkedHashMap(eventMap);
                        properties.putAll(loadProperties);
                        glRenderer.sendEvent(properties);
                        return;
                    } catch (Throwable e) {
                        glRenderer.reportError(node, e);
                        return;
                    }
                }
                return;
            case 9:
                GlRenderer glRenderer2 = (GlRenderer) arg1;
                Overlay node2 = (Overlay) arg3;
                String tag2 = (String) arg2;
                Bitmap bitmap = (Bitmap) arg4;
                if (!glRenderer2.released && glRenderer2.overlays.get(node2.id) == node2 && GeneralUtils.equalsNullSafe(node2.tag, tag2)) {
                    // The bitmap is uploaded into a new texture with fixed wrap and filter
                    // parameters.
                    int id = TextureUtils.createTexture(bitmap, 33071, 33071, 9987, 9729);
                    // Aspect is height over width, with the width clamped to at least 1 to avoid
                    // dividing by zero; a bitmap 200 wide and 100 high gives 0.5.
                    float aspectRatio = ((float) bitmap.getHeight()) / ((float) Math.max(1, bitmap.getWidth()));

                    // The bitmap is recycled once its size has been read, and it must not be used
                    // after this.
                    bitmap.recycle();

                    node2.textureId = id;
                    node2.material.baseTexture = id;
                    node2.material.alphaMode = 2;

                    float height2 = node2.height;
                    // A height that is zero, negative or NaN is derived from the width: width 2.0
                    // with aspect 0.5 gives height 1.0.
                    if (!(height2 > 0.0f)) {
                        height2 = node2.width * aspectRatio;
                    }
                    node2.height = height2;
                    node2.mesh = new Mesh(MeshData.quad(node2.width, height2));
                    node2.loaded = true;

                    Map eventMap2 = MapFactory.of(new KeyValuePair("type", "node"), new KeyValuePair("event", "loaded"));
                    Map loadProperties2 = glRenderer2.nodeProperties(node2);
                    AbstractMap properties2 = new LinkedHashMap(eventMap2);
                    properties2.putAll(loadProperties2);
                    glRenderer2.sendEvent(properties2);
                } else {
                    // A result that is not applied still recycles the bitmap, so both paths free
                    // it.
                    bitmap.recycle();
                }
                return;
            case 10:
                SuspendBlock resultBlock = (SuspendBlock) arg1;
                KeyValuePair[] pairs = new KeyValuePair[3];
                String shareText = (String) arg2;
                String subject = (String) arg3;
                ArrayList files = (ArrayList) arg4;

                pairs[0] = new KeyValuePair("text", shareText);
                pairs[1] = new KeyValuePair("subject", subject);
                pairs[2] = new KeyValuePair("files", files);
                // The block receives one map with text, subject and files keys.
                resultBlock.invoke(MapFactory.of(pairs));
                return;
            case 11:
                WebViewClientWrapper instance2 = (WebViewClientWrapper) arg1;
                WebView webView = (WebView) arg2;
                Message resend = (Message) arg3;
                Message dontResend = (Message) arg4;
                PigeonProxyApi pigeonRegistrar2 = instance2.request;
                ReplyTag replyTag2 = new ReplyTag(18);
                // These getClass calls throw NullPointerException on a null view, message or
                // holder, before the instance check and the send.
                webView.getClass();
                resend.getClass();
                dontResend.getClass();
                ProxyApiRegistrar holder2 = pigeonRegistrar2.holder;
                holder2.getClass();
                // An unregistered client wrapper reports a missing-instance error and sends
                // nothing.
                if (!((InstanceManager) holder2.instanceManager).containsInstance(instance2)) {
                    ErrorReporter.report(new PlatformError("missing-instance-error", "Callback to `WebViewClient.onFormResubmission` failed because native instance was not in the instance manager.", ""));
                    return;
                }
                BinaryMessenger binaryMessenger2 = (BinaryMessenger) holder2.messenger;
                MessageCodec<Object> messageCodec2 = holder2.getCodec();
                // Both resend and dontResend messages are sent along, in that order after the
                // view.
                new ApiMessageChannel(binaryMessenger2, "com.abandoft.pigeon.webview_all_android.WebViewClient.onFormResubmission", messageCodec2, 3).send(ArgsFactory.listOf(instance2, webView, resend, dontResend), new ReplyHandler(2, replyTag2));
                return;
            case 12:
                WebViewClientWrapper instance3 = (WebViewClientWrapper) arg1;
                WebView view2 = (WebView) arg2;
                WebResourceRequest request5 = (WebResourceRequest) arg3;
                WebResourceResponse response = (WebResourceResponse) arg4;
                PigeonProxyApi pigeonRegistrar3 = instance3.request;
                ReplyTag replyTag3 = new ReplyTag(24);
                // A null view, request or response throws here, before anything is sent.
                view2.getClass();
                request5.getClass();
                response.getClass();
                ProxyApiRegistrar holder3 = pigeonRegistrar3.holder;
                holder3.getClass();
                if (!((InstanceManager) holder3.instanceManager).containsInstance(instance3)) {
                    ErrorReporter.report(new PlatformError("missing-instance-error", "Callback to `WebViewClient.onReceivedHttpError` failed because native instance was not in the instance manager.", ""));
                    return;
                }
                BinaryMessenger binaryMessenger3 = (BinaryMessenger) holder3.messenger;
                MessageCodec<Object> messageCodec3 = holder3.getCodec();
                // The wrapper instance, view, request and response are sent as one list through
                // the holder's codec.
                new ApiMessageChannel(binaryMessenger3, "com.abandoft.pigeon.webview_all_android.WebViewClient.onReceivedHttpError", messageCodec3, 3).send(ArgsFactory.listOf(instance3, view2, request5, response), new ReplyHandler(3, replyTag3));
                return;
            case 13:
                WebViewClientWrapper instance4 = (WebViewClientWrapper) arg1;
                WebView view3 = (WebView) arg2;
                SslErrorHandler handler2 = (SslErrorHandler) arg3;
                SslError error3 = (SslError) arg4;
                PigeonProxyApi pigeonRegistrar4 = instance4.request;
                ReplyTag replyTag4 = new ReplyTag(26);
                view3.getClass();
                // This branch passes the SSL error handler across as it is and does not call it.
                handler2.getClass();
                error3.getClass();
                ProxyApiRegistrar holder4 = pigeonRegistrar4.holder;
                holder4.getClass();
                if (!((InstanceManager) holder4.instanceManager).containsInstance(instance4)) {
                    ErrorReporter.report(new PlatformError("missing-instance-error", "Callback to `WebViewClient.onReceivedSslError` failed because native instance was not in the instance manager.", ""));
                    return;
                }
                BinaryMessenger binaryMessenger4 = (BinaryMessenger) holder4.messenger;
                MessageCodec<Object> messageCodec4 = holder4.getCodec();
                // The instance check above guards this send the same way as the other WebView
                // client callbacks.
                new ApiMessageChannel(binaryMessenger4, "com.abandoft.pigeon.webview_all_android.WebViewClient.onReceivedSslError", messageCodec4, 3).send(ArgsFactory.listOf(instance4, view3, handler2, error3), new ReplyHandler(4, replyTag4));
                return;
            default:
                WebViewClientWrapper instance5 = (WebViewClientWrapper) arg1;
                WebView view4 = (WebView) arg2;
                WebResourceRequest webResourceRequest = (WebResourceRequest) arg3;
                WebResourceError error4 = (WebResourceError) arg4;

                PigeonProxyApi pigeonRegistrar5 = instance5.request;
                ReplyTag replyTag5 = new ReplyTag(23);
                // A null view, request or error throws NullPointerException here before the
                // registration check.
                view4.getClass();
                webResourceRequest.getClass();
                error4.getClass();
                ProxyApiRegistrar holder5 = pigeonRegistrar5.holder;
                holder5.getClass();
                if (!((InstanceManager) holder5.instanceManager).containsInstance(instance5)) {
                    ErrorReporter.report(new PlatformError("missing-instance-error", "Callback to `WebViewClient.onReceivedRequestError` failed because native instance was not in the instance manager.", ""));
                    return;
                }
                BinaryMessenger binaryMessenger5 = (BinaryMessenger) holder5.messenger;
                MessageCodec<Object> messageCodec5 = holder5.getCodec();
                // The wrapper instance, view, request and error are sent as one list through the
                // holder's codec.
                new ApiMessageChannel(binaryMessenger5, "com.abandoft.pigeon.webview_all_android.WebViewClient.onReceivedRequestError", messageCodec5, 3).send(ArgsFactory.listOf(instance5, view4, webResourceRequest, error4), new ReplyHandler(5, replyTag5));
                return;
        }
    }

    /**
     * Used for kinds 8 and 9: it stores the tag in arg2 and the node in arg3, the slots run reads
     * them from, and payload must be a File for 8 or a Bitmap for 9.
     */
    public CallbackRunnable(GlRenderer renderer, Overlay node, String tag, Object payload, int kind) {
        this.kind = kind;
        arg1 = renderer;
        arg3 = node;
        arg2 = tag;
        arg4 = payload;
    }

    /**
     * The caller must pass arguments in the order and types that run's branch for this kind casts
     * them to.
     */
    public CallbackRunnable(Object arg1, Object arg2, Object arg3, Object arg4, int kind) {
        this.kind = kind;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
        this.arg4 = arg4;
    }
}

/*
 * Serves several callback interfaces from one object, with three untyped slots whose meaning
 * depends on the method called and on kind. As a load-event callback it reports an upstream
 * discard. As a result mapper it posts a start-position or completion task to a session's handler
 * and returns a future, and as a task builder it makes one record per chunk. As a method-call
 * handler, kind 0 answers profile, printing, navigation-state, new-window, archive and screenshot
 * requests against a WebViewRegistry, and any other kind stores per-view resource configuration.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.print.PrintJob;
import android.print.PrintManager;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import org.chromium.support_lib_boundary.ProfileStoreBoundaryInterface;

/** Multi-purpose callback whose behaviour is selected by {@link #kind}. */
public final class WebViewBridgeHandler
    implements MethodCallHandler, ActionProcessor, ResultMapper, Event {

    /**
     * Selects the branch taken by apply and onMethodCall; accept and buildTasks ignore it.
     */
    public final int kind;

    /**
     * Each method and branch casts the three slots to different types, so the creator must supply
     * objects that match the path that will run.
     */
    public final Object primary;

    public final Object secondary;

    public final Object tertiary;

    public WebViewBridgeHandler(Object primary, Object secondary, Object tertiary, int kind) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
    }

    /**
     * Ignores kind, so primary, secondary and tertiary must hold a ListenerDispatcher, PeriodId and
     * MediaLoadData, or the casts throw ClassCastException.
     */
    @Override
    public final void accept(Object p0) {
        ListenerDispatcher listenerDispatcher = (ListenerDispatcher) this.primary;
        PeriodId periodId = (PeriodId) this.secondary;
        MediaLoadData loadData = (MediaLoadData) this.tertiary;
        ((LoadEventListener) p0).onUpstreamDiscarded(listenerDispatcher.size, periodId, loadData);
    }

    /**
     * With kind 2, p0 must be a Response and tertiary a StartPositionListener. With any other kind,
     * p0 must be a List and tertiary a CompletionListener. Both paths return a FutureBase that the
     * task run through the session's handler fills in.
     */
    @Override
    public final ListenableTaskFuture apply(final Object p0) {
        switch (this.kind) {
            case 2: {
                ControllerSession session = (ControllerSession) this.primary;
                MediaRequest request = (MediaRequest) this.secondary;
                StartPositionListener startPositionListener = (StartPositionListener) this.tertiary;
                Response response = (Response) p0;
                Handler handler = session.handler;
                // The start-position task is wrapped in a SourceTask for the same session and
                // request, which the CompletionTask then runs to fill the future.
                StartPositionTask task = new StartPositionTask(session, startPositionListener, response);
                SourceTask sourceTask = new SourceTask(session, request, task);
                ResultAdapter adapter = new ResultAdapter(0);
                FutureBase future = new FutureBase();
                // Runs the task on the session's handler and completes the returned result.
                Util.postOrRun(handler, new CompletionTask(future, sourceTask, adapter));
                return future;
            }
            default: {
                ControllerSession session = (ControllerSession) this.primary;
                MediaRequest request = (MediaRequest) this.secondary;
                CompletionListener completionListener = (CompletionListener) this.tertiary;
                List list = (List) p0;
                Handler handler = session.handler;
                // Same chain as kind 2, but the inner step is a CallbackRunnable built from the
                // listener, the request and the list.
                CallbackRunnable callback = new CallbackRunnable(session, completionListener, request, list, 5);
                SourceTask sourceTask = new SourceTask(session, request, callback);
                ResultAdapter adapter = new ResultAdapter(0);
                FutureBase future = new FutureBase();
                Util.postOrRun(handler, new CompletionTask(future, sourceTask, adapter));
                return future;
            }
        }
    }

    /**
     * Builds one FeatureRecord for each chunk index from 0 to chunkInfo.count - 1, each sharing i,
     * chunkInfo, the lookup source and the two strings. values must hold at least count entries or
     * indexing throws.
     */
    @Override
    public final ImmutableList buildTasks(int i, ChunkInfo chunkInfo, int[] values) {
        LookupSource lookupSource = (LookupSource) this.primary;
        String firstValue = (String) this.secondary;
        String secondValue = (String) this.tertiary;
        ImmutableListBuilder builder = new ImmutableListBuilder(4);
        for (int chunk = 0; chunk < chunkInfo.count; chunk++) {
            builder.add(
                new FeatureRecord(
                    i,
                    chunkInfo,
                    chunk,
                    lookupSource,
                    values[chunk],
                    firstValue,
                    secondValue));
        }
        return builder.build();
    }

    /**
     * Kind 0 dispatches on the method name against the WebViewRegistry in primary, and any other
     * kind accepts only configure calls. Each branch answers the result before returning, except a
     * createArchive that starts successfully, whose answer comes later through the ArchiveSaver.
     */
    @Override
    public final void onMethodCall(MethodCallData methodCall, MethodResultSink result) {
        switch (this.kind) {
            case 0: {
                WebViewRegistry webViewRegistry = (WebViewRegistry) this.primary;
                ProxyApiRegistrar registrar = (ProxyApiRegistrar) this.secondary;
                BinaryMessenger binaryMessenger = (BinaryMessenger) this.tertiary;
                // These are local aliases for the registry's maps, so changes made through them
                // change the registry.
                Map<String, PrintJob> printJobs = webViewRegistry.printJobs;
                Map<String, PendingWindow> pendingWindows = webViewRegistry.pendingWindows;
                Map<WebView, Boolean> delegateEnabled = webViewRegistry.delegateEnabled;
                Map<String, NavigationSnapshot> navigationSnapshots = webViewRegistry.navigationSnapshots;
                // A static WeakHashMap shared by every handler; its values are read below to see
                // whether a profile is still in use.
                WeakHashMap profileNames = ProfileRegistry.profileNames;
                String method = methodCall.method;
                if (method.equals("profileManagementCapabilities")
                    || method.equals("listProfiles")
                    || method.equals("requestProfileDeletion")) {
                    try {
                        // Read once per call; it decides both the capability flags and whether
                        // listing or deletion can go ahead.
                        boolean multiProfile = WebFeatures.isFeatureSupported("MULTI_PROFILE");
                        if (method.equals("profileManagementCapabilities")) {
                            HashMap<String, Object> capabilities = new HashMap<>();
                            capabilities.put("listing", multiProfile);
                            capabilities.put("deletion", multiProfile);
                            capabilities.put("limitation", "Only plugin-owned named profiles are managed. Android cannot delete profiles loaded during this process, even after their views close; restart before deleting. Disk deletion is asynchronous.");
                            result.success(capabilities);
                        } else if (!multiProfile) {
                            // Without multi-profile support, listProfiles answers null while
                            // requestProfileDeletion answers an unsupported error map.
                            result.success(method.equals("listProfiles") ? null : ProfileRegistry.errorResult("unsupported", "MULTI_PROFILE is unavailable in this System WebView."));
                        } else {
                            FeatureCheck multiProfileFeature = WebFeatures.multiProfile;
                            // The feature is checked again before each profile-store call. A
                            // failed check throws into the outer catch, which answers
                            // profile_management_failed.
                            if (!multiProfileFeature.isSupported()) {
                                throw WebFeatures.unsupportedOperation();
                            }
                            // The profile store is created once and shared.
                            ProfileStoreBoundaryInterface store = ProviderHolder.profileStore;
                            if (store == null) {
                                store = ProviderHolder.factory.getProfileStore();
                                ProviderHolder.profileStore = store;
                            }
                            if (method.equals("listProfiles")) {
                                List<Map<String, Object>> profiles = new ArrayList<>();
                                if (!multiProfileFeature.isSupported()) {
                                    throw WebFeatures.unsupportedOperation();
                                }
                                for (String storedName : store.getAllProfileNames()) {
                                    String name;
                                    // Only store names with the 12-character prefix webview_all_
                                    // are listed, and only when the rest is 1 to 64 letters,
                                    // digits, underscores or hyphens. They are listed with the
                                    // prefix removed, e.g. webview_all_work is listed as work;
                                    // other names are skipped.
                                    if (storedName.startsWith("webview_all_")
                                        && (name = storedName.substring(12)).matches("[A-Za-z0-9_-]{1,64}")) {
                                        HashMap<String, Object> profile = new HashMap<>();
                                        profile.put("name", name);
                                        profiles.add(profile);
                                    }
                                }
                                result.success(profiles);
                            } else {
                                String name = (String) methodCall.argument("name");
                                // The name must pass the same pattern used for listing, so only
                                // names under the prefix can be built for deletion.
                                if (name == null || !name.matches("[A-Za-z0-9_-]{1,64}")) {
                                    result.success(ProfileRegistry.errorResult("failed", "Invalid named profile; no data was deleted."));
                                } else if (profileNames.containsValue(name)) {
                                    result.success(ProfileRegistry.errorResult("busy", "Close all views in this profile before requesting deletion."));
                                } else {
                                    if (!multiProfileFeature.isSupported()) {
                                        throw WebFeatures.unsupportedOperation();
                                    }
                                    // The profile must exist under its prefixed store name, or
                                    // notFound is answered.
                                    if (!store.getAllProfileNames().contains("webview_all_".concat(name))) {
                                        result.success(ProfileRegistry.errorResult("notFound", "The named profile does not exist."));
                                    } else {
                                        try {
                                            String storeName = "webview_all_".concat(name);
                                            if (!multiProfileFeature.isSupported()) {
                                                throw WebFeatures.unsupportedOperation();
                                            }
                                            // deleteProfile returning true is answered as pending,
                                            // and false as notFound.
                                            result.success(store.deleteProfile(storeName) ? ProfileRegistry.errorResult("pending", "Android accepted deletion; remaining files are removed asynchronously.") : ProfileRegistry.errorResult("notFound", "The named profile does not exist."));
                                        } catch (IllegalStateException unavailable) {
                                            result.success(ProfileRegistry.errorResult("requiresRestart", "Android has loaded this profile in the current process. Restart the app and request deletion before reopening the profile."));
                                        }
                                    }
                                }
                            }
                        }
                    } catch (RuntimeException unavailable) {
                        // Any other runtime failure in the profile methods, including a failed
                        // feature check, is reported with the exception text.
                        result.error("profile_management_failed", unavailable.toString(), null);
                    }
                } else if (method.equals("printJobState")
                    || method.equals("cancelPrintJob")
                    || method.equals("releasePrintJob")) {
                    String jobId = (String) methodCall.argument("jobId");
                    PrintJob printJob = printJobs.get(jobId);
                    try {
                        // Releasing only forgets the handle; it does not cancel the job.
                        if (method.equals("releasePrintJob")) {
                            printJobs.remove(jobId);
                            result.success(null);
                        } else if (method.equals("printJobState")) {
                            result.success(WebViewRegistry.stateOf(printJob));
                        } else {
                            // Cancel is only issued for a known job that has not completed, been
                            // cancelled or failed, and the answer tells whether it was issued.
                            boolean cancelled = printJob != null
                                && !printJob.isCompleted()
                                && !printJob.isCancelled()
                                && !printJob.isFailed();
                            if (cancelled) {
                                printJob.cancel();
                            }
                            result.success(cancelled);
                        }
                    } catch (RuntimeException unavailable) {
                        result.error("print_failed", unavailable.toString(), null);
                    }
                } else {
                    if (method.equals("releaseNavigationState")) {
                        // Answers success whether or not a snapshot existed for the id.
                        navigationSnapshots.remove((String) methodCall.argument("stateId"));
                        result.success(null);
                    } else if (method.equals("supportsProcessFailures")) {
                        // Process-failure observation is reported as available from API 26.
                        result.success(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O);
                    } else if (method.equals("supportsNamedProfiles")) {
                        result.success(WebFeatures.isFeatureSupported("MULTI_PROFILE"));
                    } else if (method.equals("supportsCompleteDataClearing")) {
                        result.success(WebFeatures.isFeatureSupported("DELETE_BROWSING_DATA"));
                    } else if (method.equals("attachNewWindow")
                        || method.equals("rejectNewWindow")) {
                        // An unknown request id answers false and changes nothing.
                        String requestId = (String) methodCall.argument("requestId");
                        PendingWindow pending = pendingWindows.get(requestId);
                        if (pending == null) {
                            result.success(Boolean.FALSE);
                        } else if (method.equals("rejectNewWindow")) {
                            // Rejecting completes the pending request with no window and answers
                            // true.
                            pending.complete(null);
                            result.success(Boolean.TRUE);
                        } else {
                            Number rawChildId = (Number) methodCall.argument("childWebViewId");
                            Object childRaw = rawChildId == null ? null : registrar.instanceManager.getInstance(rawChildId.longValue());
                            WebView child = childRaw instanceof WebView ? (WebView) childRaw : null;
                            // The child must resolve to a WebView that is not the opener, has not
                            // been claimed or restored before, and has no history. Otherwise the
                            // request is completed with no window and an error is answered.
                            if (child == null || child == pending.opener.get() || Boolean.TRUE.equals(WebViewRegistry.restoredViews.get(child)) || child.copyBackForwardList().getSize() != 0) {
                                pending.complete(null);
                                result.error("invalid_child", "A fresh WebView in the opener's session is required.", null);
                            } else {
                                // Marks the child as claimed, so it cannot serve another new
                                // window or a later restore.
                                WebViewRegistry.restoredViews.put(child, Boolean.TRUE);
                                result.success(pending.complete(child));
                            }
                        }
                    } else if (method.equals("takeScreenshot")
                        || method.equals("setContentRules")
                        || method.equals("configureNetworkBridge")
                        || method.equals("createArchive")
                        || method.equals("printPage")
                        || method.equals("clearNavigationHistory")
                        || method.equals("saveNavigationState")
                        || method.equals("restoreNavigationState")
                        || method.equals("setNewWindowDelegateEnabled")
                        || method.equals("observeProcessFailures")
                        || method.equals("observeWindowClose")) {
                        Number rawViewId = (Number) methodCall.argument("webViewId");
                        // A missing id, or one that does not resolve to a WebView, leads to
                        // invalid_view.
                        Object raw = rawViewId == null ? null : registrar.instanceManager.getInstance(rawViewId.longValue());
                        WebView view = raw instanceof WebView ? (WebView) raw : null;
                        if (view == null) {
                            result.error("invalid_view", "The WebView is closed or unavailable.", null);
                        } else {
                            // Records which registry owns the view before any view method runs.
                            WebViewRegistry.webViewOwner.put(view, webViewRegistry);
                            if (method.equals("setContentRules")
                                || method.equals("configureNetworkBridge")) {
                                try {
                                    if (method.equals("setContentRules")) {
                                        // Both configuration paths answer with whatever their
                                        // helper returns.
                                        result.success(MediaUtils.setContentRules(view, methodCall.argument("rules")));
                                    } else {
                                        result.success(ResourceConfig.configure(view, binaryMessenger, (Map) methodCall.arguments));
                                    }
                                } catch (RuntimeException invalid) {
                                    // Failures in either configuration path answer
                                    // network_configuration with the exception text.
                                    result.error("network_configuration", invalid.toString(), null);
                                }
                            } else if (method.equals("createArchive")) {
                                Object format = methodCall.argument("format");
                                // Only the mhtml format is produced; any other value answers null.
                                if (!"mhtml".equals(format)) {
                                    result.success(null);
                                } else {
                                    ArchiveSaver archive = null;
                                    try {
                                        // The archive is written to a new temp file in the app's
                                        // cache directory.
                                        File archivePath = File.createTempFile("webview-all-archive-", ".mhtml", registrar.context.getCacheDir());
                                        archive = new ArchiveSaver(webViewRegistry, view, archivePath, result);
                                        // On success the answer is left to the ArchiveSaver, which
                                        // reports it when the save callback arrives.
                                        view.saveWebArchive(archivePath.getAbsolutePath(), false, new WebArchiveMessage(0, archive));
                                    } catch (IOException | RuntimeException unavailable) {
                                        // Once the saver exists, failures go through it; before
                                        // that they go straight to the result.
                                        if (archive != null) {
                                            archive.fail("archive_failed", unavailable.toString());
                                        } else {
                                            result.error("archive_failed", unavailable.toString(), null);
                                        }
                                    }
                                }
                            } else if (method.equals("printPage")) {
                                String jobName = (String) methodCall.argument("jobName");
                                // Printing needs an Activity context, a non-blank name of at most
                                // 256 characters, and fewer than 32 tracked jobs.
                                if (!(registrar.context instanceof Activity)
                                    || jobName == null
                                    || jobName.trim().isEmpty()
                                    || jobName.length() > 256
                                    || printJobs.size() >= 32) {
                                    result.error("print_unavailable", "Printing requires an attached Activity, a valid name and an available job slot. Dispose old job handles.", null);
                                } else {
                                    try {
                                        PrintManager printManager = (PrintManager) registrar.context.getSystemService(Context.PRINT_SERVICE);
                                        if (printManager == null) {
                                            // Without a print service the answer is null and no
                                            // job is created.
                                            result.success(null);
                                        } else {
                                            PrintJob printJob = printManager.print(jobName, view.createPrintDocumentAdapter(jobName), null);
                                            // Jobs are kept under a random UUID, which the caller
                                            // passes back as jobId to query, cancel or release the
                                            // job.
                                            String jobId = UUID.randomUUID().toString();
                                            printJobs.put(jobId, printJob);
                                            HashMap<String, Object> printResult = new HashMap<>();
                                            printResult.put("jobId", jobId);
                                            printResult.put("state", WebViewRegistry.stateOf(printJob));
                                            printResult.put("canQuery", Boolean.TRUE);
                                            printResult.put("canCancel", Boolean.TRUE);
                                            result.success(printResult);
                                        }
                                    } catch (RuntimeException unavailable) {
                                        result.error("print_failed", unavailable.toString(), null);
                                    }
                                }
                            } else if (method.equals("clearNavigationHistory")) {
                                view.clearHistory();
                                result.success(Boolean.TRUE);
                            } else if (method.equals("saveNavigationState")) {
                                // At most 16 snapshots are held, so callers must release old ones
                                // before saving more.
                                if (navigationSnapshots.size() >= 16) {
                                    result.error("snapshot_limit", "Dispose unused navigation snapshots before saving another.", null);
                                } else {
                                    Bundle bundle = new Bundle();
                                    // A null from saveState means nothing was saved, so no id is
                                    // issued.
                                    if (view.saveState(bundle) == null) {
                                        result.success(null);
                                    } else {
                                        String stateId = UUID.randomUUID().toString();
                                        // The snapshot is built from the view and the saved
                                        // bundle; its key and flag are checked on restore.
                                        navigationSnapshots.put(stateId, new NavigationSnapshot(view, bundle));
                                        result.success(stateId);
                                    }
                                }
                            } else if (method.equals("restoreNavigationState")) {
                                NavigationSnapshot snapshot = navigationSnapshots.get((String) methodCall.argument("stateId"));
                                // A snapshot only applies to a view with the same profile key and
                                // the same rules-enabled state. Otherwise, or for an unknown id,
                                // the answer is false.
                                if (snapshot != null
                                    && snapshot.key.equals(WebViewRegistry.profileKeyOf(view))
                                    && snapshot.flag
                                    == (view instanceof ManagedWebView
                                    && ((ManagedWebView) view).rulesEnabled)) {
                                    // Only a view that has not navigated yet can take a saved state.
                                    if (!WebViewRegistry.restoredViews.containsKey(view)
                                        && view.copyBackForwardList().getSize() <= 0) {
                                        // restoreState is given a new Bundle made from the stored
                                        // one, not the stored bundle itself.
                                        boolean restored = view.restoreState(new Bundle(snapshot.bundle)) != null;
                                        if (restored) {
                                            // Only a successful restore marks the view, so a
                                            // failed one leaves it open to another attempt.
                                            WebViewRegistry.restoredViews.put(view, Boolean.TRUE);
                                        }
                                        result.success(restored);
                                    } else {
                                        result.error("restore_requires_new_view", "Android restoreState requires a fresh WebView that has not started navigation. Create a related session in the same profile before restoring. The current page was retained.", null);
                                    }
                                } else {
                                    result.success(Boolean.FALSE);
                                }
                            } else if (method.equals("setNewWindowDelegateEnabled")
                                || method.equals("observeProcessFailures")
                                || method.equals("observeWindowClose")) {
                                WebViewRegistry.webViewOwner.put(view, webViewRegistry);
                                if (method.equals("setNewWindowDelegateEnabled")) {
                                    // Only a literal true enables the delegate; a missing or
                                    // non-boolean value disables it.
                                    delegateEnabled.put(view, Boolean.TRUE.equals(methodCall.argument("enabled")));
                                    if (!Boolean.TRUE.equals(delegateEnabled.get(view))) {
                                        // When disabled, every pending window request opened by
                                        // this view is completed with no window. The loop walks a
                                        // copy of the values so the map can change while requests
                                        // are completed.
                                        for (PendingWindow pending : new ArrayList<>(pendingWindows.values())) {
                                            if (pending.opener.get() == view) {
                                                pending.complete(null);
                                            }
                                        }
                                    }
                                }
                                // observeProcessFailures and observeWindowClose only record the
                                // owner here and answer null.
                                result.success(null);
                            } else {
                                Bitmap bitmap = null;
                                try {
                                    int width = view.getWidth();
                                    int height = view.getHeight();
                                    // Refuses empty views and any view over 16,777,216 pixels, the
                                    // count of a 4096 by 4096 view. The product is taken as a long
                                    // so large sizes cannot overflow int. A 1080 by 2340 view has
                                    // 2,527,200 pixels and passes.
                                    if (width <= 0
                                        || height <= 0
                                        || (long) width * (long) height > 16777216L) {
                                        result.error("capture_size", "The viewport is empty or exceeds the capture size limit.", null);
                                    } else {
                                        bitmap = Bitmap.createBitmap(
                                            width, height, Bitmap.Config.ARGB_8888);
                                        view.draw(new Canvas(bitmap));
                                        ByteArrayOutputStream png = new ByteArrayOutputStream();
                                        // PNG is lossless, so the quality argument has no effect;
                                        // encodings over 64 MiB are refused.
                                        if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, png)
                                            && png.size() <= 67108864) {
                                            result.success(png.toByteArray());
                                        } else {
                                            result.error(
                                                "capture_failed",
                                                "The native snapshot could not be encoded within the size limit.",
                                                null);
                                        }
                                    }
                                } catch (Exception error) {
                                    result.error("capture_failed", error.toString(), null);
                                } finally {
                                    // Once created, the bitmap is recycled on every path,
                                    // including after a failure.
                                    if (bitmap != null) bitmap.recycle();
                                }
                            }
                        }
                    } else {
                        result.notImplemented();
                    }
                }
                return;
            }
            default: {
                // Here primary's arguments hold a weak map from each ManagedWebView to its
                // ResourceConfig, and the messenger backs the channel built for each
                // configuration.
                MethodCallData methodCallData = (MethodCallData) this.primary;
                ProxyApiRegistrar registrar = (ProxyApiRegistrar) this.secondary;
                BinaryMessenger binaryMessenger = (BinaryMessenger) this.tertiary;
                // Any other method, or arguments that are not a map, answer notImplemented.
                if (!methodCall.method.equals("configure") || !(methodCall.arguments instanceof Map)) {
                    result.notImplemented();
                    return;
                }
                Map<?, ?> arguments = (Map) methodCall.arguments;
                Object rawViewId = arguments.get("webViewId");
                Object instance = rawViewId instanceof Number
                    ? registrar.instanceManager.getInstance(((Number) rawViewId).longValue())
                    : null;
                // Requires the id to resolve to a ManagedWebView and requires string channel
                // and host plus a boolean enabled. Otherwise nothing changes and an error is
                // returned.
                if (instance instanceof ManagedWebView
                    && arguments.get("channel") instanceof String
                    && arguments.get("host") instanceof String
                    && arguments.get("enabled") instanceof Boolean) {
                    ManagedWebView configuredWebView = (ManagedWebView) instance;
                    ResourceConfig resourceConfig = (ResourceConfig) ((WeakHashMap) methodCallData.arguments).get(configuredWebView);
                    // A view without a config gets one, stored both in the map and on the view
                    // itself.
                    if (resourceConfig == null) {
                        resourceConfig = new ResourceConfig();
                        ((WeakHashMap) methodCallData.arguments).put(configuredWebView, resourceConfig);
                        configuredWebView.config = resourceConfig;
                    }
                    String channel = (String) arguments.get("channel");
                    String host = (String) arguments.get("host");
                    boolean enabled = (Boolean) arguments.get("enabled");
                    // generation grows by one on every successful configure, even when the values
                    // are unchanged.
                    resourceConfig.generation++;
                    resourceConfig.channel = channel;
                    // Each call replaces the old handler with a new ResourceChannel bound to the
                    // given channel name.
                    resourceConfig.handler = new ResourceChannel(binaryMessenger, channel);
                    resourceConfig.host = host;
                    resourceConfig.enabled = enabled;
                    result.success(null);
                    return;
                } else {
                    result.error(
                        "invalid_resource_configuration",
                        "Unknown WebView or resource configuration.",
                        null);
                    return;
                }
            }
        }
    }
}

package unnamed;

import android.os.Message;
import android.print.PrintJob;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

/**
 * What the web view extras channel keeps between calls: print jobs, pending new windows, each
 * view's new-window delegate flag and navigation snapshots. It also tells Dart, on
 * "u/webview/events", of a view's new-window requests, window closes and render process failures.
 */
public final class WebViewRegistry implements EventStreamHandler {
    /** Views that took a navigation state or were attached as a new window: neither may happen again. */
    public static final Map<WebView, Boolean> restoredViews = new WeakHashMap<>();
    /** The registry that a view was last used through, which its page's events go to. */
    public static final Map<WebView, WebViewRegistry> webViewOwner = new WeakHashMap<>();
    /** Dart's names of PrintJobInfo's states, by their values 1 to 7. */
    private static final String[] PRINT_STATES = {null, "created", "queued", "started", "blocked", "completed", "failed", "cancelled"};

    public final Map<String, PrintJob> printJobs = new HashMap<>();
    public final Map<String, PendingWindow> pendingWindows = new HashMap<>();
    public final Map<WebView, Boolean> delegateEnabled = new WeakHashMap<>();
    public final Map<String, NavigationSnapshot> navigationSnapshots = new HashMap<>();
    private final InstanceManager instanceManager;
    private EventStreamSink events;

    public WebViewRegistry(InstanceManager instanceManager) {
        this.instanceManager = instanceManager;
    }

    /** The job's state for Dart; null for no job. */
    public static String stateOf(PrintJob job) {
        return job == null ? null : PRINT_STATES[job.getInfo().getState()];
    }

    /** The named profile of the view, "" for the default one: a navigation state stays within its profile. */
    public static String profileKeyOf(WebView view) {
        String name = ProfileRegistry.profileNames.get(view);
        return name == null ? "" : name;
    }

    /**
     * The page in view asks for a new window. With the view's delegate on and Dart listening, Dart
     * gets a request id to attach a child to or to reject; otherwise the window is refused (false).
     */
    public boolean requestWindow(WebView view, Message resultMsg) {
        if (!Boolean.TRUE.equals(delegateEnabled.get(view)) || events == null) {
            return false;
        }
        String requestId = UUID.randomUUID().toString();
        pendingWindows.put(requestId, new PendingWindow(this, requestId, view, resultMsg));
        report(view, "newWindow", "requestId", requestId);
        return true;
    }

    /** Sends Dart {event, webViewId} and key: value unless key is null, while it listens. */
    public void report(WebView view, String event, String key, Object value) {
        if (events != null) {
            Map<String, Object> message = new HashMap<>();
            message.put("event", event);
            message.put("webViewId", instanceManager.getIdentifierForStrongReference(view));
            if (key != null) {
                message.put(key, value);
            }
            events.send(message);
        }
    }

    @Override
    public void onListen(Object arguments, EventStreamSink events) {
        this.events = events;
    }

    @Override
    public void onCancel() {
        events = null;
    }
}

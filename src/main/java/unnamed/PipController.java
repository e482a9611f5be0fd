package unnamed;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Picture-in-picture on "u/pip": enters it and sets its auto-enter parameters for the activity,
 * and sends {event: "pip", state} on the "u/pip/events" event channel when the mode changes.
 */
public final class PipController implements MethodCallHandler, EventStreamHandler {
    public final Activity activity;
    public boolean inPictureInPicture;
    /** The Dart side's listeners, by their event stream. */
    public final Map<Object, PipListener> listeners = new HashMap<>();
    public final PipLayoutListener layoutListener = new PipLayoutListener(this);

    public PipController(Activity activity, BinaryMessenger messenger) {
        this.activity = activity;
        activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        new MethodChannelWrapper(messenger, "u/pip").setMethodCallHandler(this);
        new ApiMessageChannel(messenger, "u/pip/events").setStreamHandler(this);
    }

    /** Reads the mode again, and tells the listeners when it changed. */
    public void refreshState() {
        layoutListener.onGlobalLayout();
    }

    @Override
    public void onMethodCall(MethodCallData call, MethodResultSink result) {
        // No ratio is NaN, which PlatformHelper turns into 16:9.
        Number aspectRatio = (Number) call.argument("aspectRatio");
        double ratio = aspectRatio != null ? aspectRatio.doubleValue() : Double.NaN;
        switch (call.method) {
            case "enter":
                result.success(PlatformHelper.enterPictureInPicture(activity, ratio));
                break;
            case "update":
                PlatformHelper.updatePictureInPicture(activity, Boolean.TRUE.equals(call.argument("autoEnter")), ratio);
                result.success(null);
                break;
            default:
                result.notImplemented();
        }
    }

    @Override
    public void onListen(Object arguments, EventStreamSink events) {
        listeners.put(events, events::send);
    }

    @Override
    public void onCancel() {
        listeners.clear();
    }
}

package unnamed;

import android.os.Bundle;
import android.os.ResultReceiver;

/** Takes the legacy session's answer to GET_EXTRA_BINDER: keeps its extra binder and registers the controller's waiting callbacks. */
public final class ExtraBinderReceiver extends ResultReceiver {
    public static final String EXTRA_BINDER = "android.support.v4.media.session.EXTRA_BINDER";
    private final MediaControllerWrapper controller;

    public ExtraBinderReceiver(MediaControllerWrapper controller) {
        super(null);
        this.controller = controller;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        if (resultData == null) {
            return;
        }
        synchronized (controller.lock) {
            controller.session.setExtraBinder(SessionBinder.asInterface(resultData.getBinder(EXTRA_BINDER)));
            controller.registerPendingCallbacks();
        }
    }
}

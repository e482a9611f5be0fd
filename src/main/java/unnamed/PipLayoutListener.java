/*
 * Runs on every global layout pass and checks whether the controller's activity is in
 * picture-in-picture mode. When the mode differs from the controller's stored flag, the new flag
 * is saved first. Each listener then receives a map with event "pip" and state "active" or
 * "available".
 */
package unnamed;

import android.app.Activity;
import android.os.Build;
import android.view.ViewTreeObserver;

import java.util.Iterator;

public final class PipLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final PipController controller;

    public PipLayoutListener(PipController controller) {
        this.controller = controller;
    }

    @Override
    public final void onGlobalLayout() {
        Activity activity = controller.activity;
        boolean inPictureInPicture = false;
        // Without an activity, or below API 26, the mode always counts as not in
        // picture-in-picture.
        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            inPictureInPicture = activity.isInPictureInPictureMode();
        }

        // Only a change of mode emits events, so repeated layout passes in the same mode stay
        // silent.
        if (inPictureInPicture != controller.inPictureInPicture) {
            controller.inPictureInPicture = inPictureInPicture;
            Iterator iterator = controller.listeners.values().iterator();

            while (iterator.hasNext()) {
                PipListener listener = (PipListener) iterator.next();
                listener.getClass();
                KeyValuePair event = new KeyValuePair("event", "pip");
                String pipState;
                if (inPictureInPicture) {
                    pipState = "active";
                } else {
                    pipState = "available";
                }

                listener.emit(MapFactory.of(event, new KeyValuePair("state", pipState)));
            }
        }
    }
}

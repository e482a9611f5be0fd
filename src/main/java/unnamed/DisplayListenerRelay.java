package unnamed;

import android.hardware.display.DisplayManager;

import java.util.List;

/**
 * Forwards display events to the WebView's own display listeners, leaving out changes of a display
 * that is gone.
 */
public final class DisplayListenerRelay implements DisplayManager.DisplayListener {
    public final List<DisplayManager.DisplayListener> listeners;
    public final DisplayManager displayManager;

    /** The int is the value that the app's compiled code passes (0); nothing depends on it. */
    public DisplayListenerRelay(List<DisplayManager.DisplayListener> listeners, DisplayManager displayManager, int kind) {
        this.listeners = listeners;
        this.displayManager = displayManager;
    }

    @Override
    public void onDisplayAdded(int displayId) {
        for (DisplayManager.DisplayListener listener : listeners) {
            listener.onDisplayAdded(displayId);
        }
    }

    @Override
    public void onDisplayRemoved(int displayId) {
        for (DisplayManager.DisplayListener listener : listeners) {
            listener.onDisplayRemoved(displayId);
        }
    }

    @Override
    public void onDisplayChanged(int displayId) {
        if (displayManager.getDisplay(displayId) == null) {
            return;
        }
        for (DisplayManager.DisplayListener listener : listeners) {
            listener.onDisplayChanged(displayId);
        }
    }
}

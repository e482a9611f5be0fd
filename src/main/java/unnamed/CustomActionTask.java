package unnamed;

import android.os.Bundle;

/** Sends a custom action of the media notification to the session, through the notification's controller. */
public final class CustomActionTask implements Runnable {
    private final SessionController controller;
    private final String action;
    private final Bundle extras;

    public CustomActionTask(SessionController controller, String action, Bundle extras) {
        this.controller = controller;
        this.action = action;
        this.extras = extras;
    }

    @Override
    public void run() {
        controller.sendCustomCommand(action, extras);
    }
}

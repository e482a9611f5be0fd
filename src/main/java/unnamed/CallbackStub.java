package unnamed;

import android.os.Binder;

/** A controller's callback as a legacy session's extra binder holds it: the binder that the session sends the callback's events through. */
public final class CallbackStub extends Binder {
    public final ControllerCallback callback;

    public CallbackStub(ControllerCallback callback) {
        this.callback = callback;
    }
}

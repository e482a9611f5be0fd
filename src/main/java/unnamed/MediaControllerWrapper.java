/*
 * Wraps a platform MediaController for a session token and registers queued ControllerCallback
 * objects with the session's extra binder. If the token has no extra binder yet, the constructor
 * sends the GET_EXTRA_BINDER command with an ExtraBinderReceiver. Until getExtraBinder returns a
 * binder, registerPendingCallbacks leaves the queue untouched.
 */
package unnamed;

import android.content.Context;
import android.media.session.MediaController;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.HashMap;

public class MediaControllerWrapper {
    public final SessionToken session;

    public final Object lock = new Object();
    public final ArrayList pendingCallbacks = new ArrayList();
    public final MediaController mediaController;
    /**
     * Maps each registered callback to the CallbackStub created for it.
     */
    public final HashMap callbackMap = new HashMap();

    public MediaControllerWrapper(Context context, SessionToken session) {
        this.session = session;
        this.mediaController = new MediaController(context, session.token);
        if (session.getExtraBinder() == null) {
            mediaController.sendCommand("android.support.v4.media.session.command.GET_EXTRA_BINDER", null, new ExtraBinderReceiver(this));
        }
    }

    // Registers the queued callbacks once the session's extra binder is available
    public final void registerPendingCallbacks() {
        SessionBinder binder = this.session.getExtraBinder();
        if (binder == null) {
            return;
        }
        ArrayList pending = this.pendingCallbacks;
        int size = pending.size();
        int index = 0;
        while (index < size) {
            Object item = pending.get(index);
            index++;
            ControllerCallback callback = (ControllerCallback) item;
            CallbackStub stub = new CallbackStub(callback);
            this.callbackMap.put(callback, stub);
            callback.getClass();
            try {
                // If registration throws RemoteException or SecurityException, the loop stops.
                // pending.clear() still runs, so callbacks not yet reached are dropped, and the
                // failed one stays in callbackMap.
                binder.registerCallback(stub);
            } catch (RemoteException | SecurityException e) {
                MiscUtil.logErrorWithCause("MediaControllerCompat", "Dead object in registerCallback.", e);
                break;
            }
            // Posted only after that callback's stub registered successfully.
            callback.postMessage(13, null);
        }
        pending.clear();
    }
}

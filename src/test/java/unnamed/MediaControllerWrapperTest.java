/*
 * Tests how MediaControllerWrapper takes the extra binder a legacy media session sends back, and
 * registers the callbacks that waited for it. connect builds a controller on a real session token
 * and queues one callback twice. It then delivers the answer bundle through ExtraBinderReceiver
 * and runs the main looper so posted work finishes. The calls list is shared by the fake binder
 * and the callback, and records registrations and delivered messages in order.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.session.MediaSession;
import android.os.Binder;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MediaControllerWrapperTest {
    private final List<Object> calls = new ArrayList<>();

    /** The legacy session's extra binder; a dead one refuses every registration. */
    private final class ExtraSession extends Binder implements SessionBinder {
        final boolean dead;

        ExtraSession(boolean dead) {
            this.dead = dead;
            // Attaching under DESCRIPTOR makes queryLocalInterface with that descriptor return
            // this object instead of a proxy.
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public void registerCallback(CallbackStub callback) throws RemoteException {
            if (dead) {
                throw new DeadObjectException();
            }
            // Records the inner callback the stub wraps, so the test can compare it with the one
            // it queued.
            calls.add(callback.callback);
        }
    }

    /** A controller with two waiting callbacks gets the session's answer to GET_EXTRA_BINDER. */
    private MediaControllerWrapper connect(ExtraSession session, ControllerCallback callback) {
        Application app = RuntimeEnvironment.getApplication();
        MediaControllerWrapper controller = new MediaControllerWrapper(app, new SessionToken(new MediaSession(app, "u_media_1").getSessionToken()));
        // Two entries check that every waiting callback is registered, not just the first.
        controller.pendingCallbacks.addAll(List.of(callback, callback));
        Bundle answer = new Bundle();
        answer.putBinder(ExtraBinderReceiver.EXTRA_BINDER, session);
        new ExtraBinderReceiver(controller).send(0, answer);
        // Delivery is posted to the main looper; without idling it, no registration would be seen
        // yet.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private final ControllerCallback callback = new ControllerCallback() {
        @Override
        public void onMessage(int what, Object data) {
            calls.add(what);
        }
    };

    @Test
    public void theSessionsExtraBinderGetsTheWaitingCallbacks() {
        ExtraSession session = new ExtraSession(false);
        MediaControllerWrapper controller = connect(session, callback);
        assertSame(session, controller.session.getExtraBinder());
        // Both registrations come before either message numbered 13, and the pending list is
        // emptied afterwards.
        assertEquals(List.of(callback, callback, 13, 13), calls);
        assertTrue(controller.pendingCallbacks.isEmpty());
    }

    @Test
    public void aDeadSessionIsLoggedAndTheWaitingCallbacksDropped() {
        MediaControllerWrapper controller = connect(new ExtraSession(true), callback);
        // A DeadObjectException on registration leaves nothing recorded, and the waiting callbacks
        // are cleared rather than kept.
        assertTrue(calls.isEmpty() && controller.pendingCallbacks.isEmpty());
        String log = ShadowLog.getLogsForTag("MediaControllerCompat").get(0).msg;
        // The log line carries the exception's name, so the failure is logged rather than thrown
        // to the caller.
        assertTrue(log, log.startsWith("Dead object in registerCallback.") && log.contains("DeadObjectException"));
    }
}

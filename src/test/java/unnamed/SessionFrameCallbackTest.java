/*
 * Checks the error events an AR session sends on its event channel, and that a session which could
 * not open no longer answers.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.Test;

public class SessionFrameCallbackTest extends ArTestBase {

    @Test
    public void aFrameThatThrowsSendsSessionFailed() {
        GlRenderer session = create();
        List<Object> events = dart.listen("u/ar/events/" + session.id);
        // The ARCore session stops under the renderer, so its next update throws.
        session.handler.post(session.session::pause);
        // Three frames give the paused session an update to fail on; the error is the first event.
        frames(3);
        assertEquals(Map.of("type", "error", "code", "sessionFailed", "message", "Session is not resumed"), events.get(0));
    }

    @Test
    public void aSessionThatCannotOpenSendsWhyAndEnds() {
        // No camera permission is granted, so the session created here, with id 1, fails within
        // its first frames.
        call("create");
        List<Object> events = dart.listen("u/ar/events/1");
        frames(2);
        assertEquals(Map.of("type", "error", "code", "permission", "message", "Camera permission is not granted"), events.get(0));
        // A later call naming session 1 gets the notFound code.
        assertEquals("notFound", call("frobnicate", "sessionId", 1).code);
    }
}

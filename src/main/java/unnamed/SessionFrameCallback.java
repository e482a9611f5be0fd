/*
 * Drives a GlRenderer once per display frame through Choreographer, reposting itself after each
 * frame until the renderer is released. A failing renderFrame is caught and reported as an error
 * event with code sessionFailed, and the loop keeps going.
 */
package unnamed;

import android.view.Choreographer;

import kotlin.Result;
import kotlin.Unit;

public final class SessionFrameCallback
        implements Choreographer.FrameCallback {

    public final GlRenderer session;

    public SessionFrameCallback(GlRenderer session) {
        this.session = session;
    }

    @Override
    public final void doFrame(long frameTimeNanos) {
        GlRenderer renderer = session;
        // A released renderer ends the loop without rendering or reposting.
        if (renderer.released) return;
        Object outcome;
        try {
            renderer.renderFrame();
            outcome = Unit.INSTANCE;
        } catch (Throwable e) {
            outcome = kotlin.ResultKt.createFailure(e);
        }
        Throwable thr = outcome instanceof Result.Failure ? ((Result.Failure) outcome).exception : null;
        if (null != thr) {
            KeyValuePair type = new KeyValuePair("type", "error");
            KeyValuePair code = new KeyValuePair("code", "sessionFailed");
            String message = thr.getMessage();
            // Falls back to the exception's simple class name when it has no message.
            renderer.sendEvent(MapFactory.of(
                    type,
                    code,
                    new KeyValuePair("message", message != null ? message : thr.getClass().getSimpleName())
            ));
        }
        // Checked again, so a release during this frame stops the reposting.
        if (!renderer.released) {
            Choreographer.getInstance().postFrameCallback(this);
        }
    }
}

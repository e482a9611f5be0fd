/*
 * Stand-in for media3's ExoPlayerImplInternal, the player's playback thread: the stand-in player
 * does its work on the application thread, so this thread only answers the release (message 7),
 * opening the caller's ConditionVariable, and then ends.
 */
package unnamed;

import android.os.ConditionVariable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public final class InternalPlayer {
    public final Looper playbackLooper;
    public final Handler handler;
    public boolean released;

    public InternalPlayer() {
        HandlerThread thread = new HandlerThread("ExoPlayer:Playback");
        thread.start();
        playbackLooper = thread.getLooper();
        handler = new Handler(playbackLooper, message -> {
            if (message.what == 7) {
                ((ConditionVariable) message.obj).open();
                playbackLooper.quit();
            }
            return true;
        });
    }
}

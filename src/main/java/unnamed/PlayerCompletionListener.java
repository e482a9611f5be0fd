/*
 * Forwards a MediaPlayer completion event to its NodeEventDispatcher by calling invoke, ignoring
 * which player finished.
 */
package unnamed;

import android.media.MediaPlayer;

public final class PlayerCompletionListener implements MediaPlayer.OnCompletionListener {

    public final NodeEventDispatcher target;

    public PlayerCompletionListener(NodeEventDispatcher target) {
        this.target = target;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        target.invoke();
    }
}

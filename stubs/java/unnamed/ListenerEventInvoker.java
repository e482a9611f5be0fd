/*
 * Stand-in for media3's player listener event that a player release timed out (kind 23): each
 * listener is told of the error, code 1003 (ERROR_CODE_TIMEOUT).
 */
package unnamed;

public final class ListenerEventInvoker implements EventHandler {
    public ListenerEventInvoker(int kind) {
    }

    @Override
    public void onEvent(Object listener) {
        ((PlayerListener) listener).onPlayerError(new PlaybackException("Player release timed out.", null, 1003));
    }
}

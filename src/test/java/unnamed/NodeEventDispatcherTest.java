/*
 * Checks that NodeEventDispatcher turns a node's finished video or finished animation into a map
 * on the session's "u/ar/events/<id>" channel. ArTestBase supplies the session, the Dart side and
 * the app, and settle lets queued messages arrive.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class NodeEventDispatcherTest extends ArTestBase {

    @Test
    public void theEndOfAVideoOrAnAnimationIsANodeEvent() throws Exception {
        GlRenderer session = create();
        List<Object> events = dart.listen("u/ar/events/" + session.id);
        Overlay node = new Overlay("clip");
        File video = new File(app.getCacheDir(), "clip.mp4");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.fromFile(video)), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Dispatcher kind 1 is handed to the overlay texture, which invokes it when playback ends.
        new OverlayTexture(app, video, null, new NodeEventDispatcher(session, node, 1));
        // The shadow player is set to last 1000 ms, so 1100 ms of looper time gets past the end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // Kind 0 is invoked directly and reports animationEnded.
        new NodeEventDispatcher(session, node, 0).invoke();
        settle();
        assertEquals(List.of(Map.of("type", "node", "id", "clip", "event", "videoEnded"),
                Map.of("type", "node", "id", "clip", "event", "animationEnded")), events);
    }
}

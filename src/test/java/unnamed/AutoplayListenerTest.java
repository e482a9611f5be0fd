/*
 * Checks that an overlay's video player starts once prepared unless the options set autoplay to
 * false. Each call to prepared registers a clip with Robolectric's shadow media player, builds an
 * OverlayTexture on it and runs the main looper, so the player's state is the one it has after
 * preparation.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AutoplayListenerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** An overlay's video, once its player is prepared. */
    private MediaPlayer prepared(Map<String, Object> options) throws Exception {
        File video = new File(app.getCacheDir(), "clip.mp4");
        // The shadow player only prepares data sources it knows; this registers the clip with a
        // duration of 5000 ms and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.fromFile(video)), new ShadowMediaPlayer.MediaInfo(5000, 0));
        MediaPlayer player = new OverlayTexture(app, video, options, null).player;
        // Idling the main looper runs the work posted while preparing, so isPlaying reflects what
        // the overlay did once the player was ready.
        shadowOf(Looper.getMainLooper()).idle();
        return player;
    }

    @Test
    public void aVideoPlaysOncePreparedUnlessAutoplayIsFalse() throws Exception {
        // Null options behave like autoplay true: the player is already playing.
        assertTrue(prepared(null).isPlaying());
        assertTrue(prepared(Map.of("autoplay", true)).isPlaying());
        assertFalse(prepared(Map.of("autoplay", false)).isPlaying());
    }
}

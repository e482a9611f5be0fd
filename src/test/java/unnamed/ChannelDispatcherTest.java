/*
 * Drives the background media player the way a remote controller would. Dart first creates a
 * player with background playback allowed. The test then binds the media session service and
 * dispatches four commands through ChannelDispatcher and RemoteCallAdapter. At the end, the player
 * that the activity's media plugin last created must hold the resulting volume, repeat, shuffle
 * and speed.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Binder;
import android.os.Looper;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.zallatia.u.media.UMediaService;

import dartside.DartSide;

@RunWith(RobolectricTestRunner.class)
public class ChannelDispatcherTest {
    @Test
    public void aControllerSetsMutedLoopingShuffleAndSpeedOnTheBackgroundPlayer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        HostActivity activity = Robolectric.buildActivity(HostActivity.class, launch).setup().get();
        DartSide dart = new DartSide(activity.getFlutterEngine().getDartExecutor());
        dart.call("u/media", "create", Map.of("allowBackgroundPlayback", true));
        // Running the main looper lets "create" finish, so the player exists before the service is
        // bound.
        shadowOf(Looper.getMainLooper()).idle();
        // A controller binds the session service and gets the session's binder.
        RemoteSessionService session = (RemoteSessionService) Robolectric.buildService(UMediaService.class).create().get()
                .onBind(new Intent("androidx.media3.session.MediaSessionService"));
        Binder controllerBinder = new Binder();
        // The controller's binder is handed over through a supplier.
        ConnectionTarget controller = new ConnectionTarget(() -> controllerBinder);

        // Taken together, the four dispatches must leave volume 0, repeat mode 1, shuffle on and
        // speed 2.
        new ChannelDispatcher(controller, true, 0).dispatch(session, 1);
        new ChannelDispatcher(controller, true, 1).dispatch(session, 2);
        new RemoteCallAdapter(controller, 1, 0).dispatch(session, 3);
        new RemoteCallAdapter(controller, 2, 1).dispatch(session, 4);

        // lastPlayerId points at the player made by the "create" call above.
        ExoMediaPlayer player = activity.mediaPlugin.players.get(activity.mediaPlugin.lastPlayerId).player;
        assertEquals(0f, player.volume, 0);
        assertEquals(1, player.repeatMode);
        assertTrue(player.shuffleModeEnabled);
        assertEquals(2f, player.speed, 0);
        // Disposing and then idling releases the player this test created.
        dart.call("u/media", "dispose", Map.of("playerId", activity.mediaPlugin.lastPlayerId));
        shadowOf(Looper.getMainLooper()).idle();
    }
}

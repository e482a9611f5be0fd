/*
 * Robolectric tests for UMediaService against the app's real Flutter engine. Each test launches
 * HostActivity and drives the "u/media" method channel through DartSide, as the Dart side would.
 * The test idles the main looper after every call so that its reply and any work it posts have
 * run. Players are created with background playback, which puts their session into the static
 * UMediaService.sessions. The tests check which session a bind returns and when removing the task
 * stops the service.
 */
package com.zallatia.u.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dartside.DartSide;
import unnamed.HostActivity;
import unnamed.MediaInstance;

@RunWith(RobolectricTestRunner.class)
public class UMediaServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private HostActivity activity;
    private DartSide dart;

    @Before
    public void startApp() {
        // setup() takes the activity through create, start and resume, so its Flutter engine
        // exists before DartSide wraps the engine's executor.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        activity = Robolectric.buildActivity(HostActivity.class, launch).setup().get();
        dart = new DartSide(activity.getFlutterEngine().getDartExecutor());
    }

    /** The sessions are the process's: the players go, as the Dart side disposes them. */
    @After
    public void disposePlayers() {
        // The player ids are copied to an array first, so the players map is not iterated while
        // dispose calls run.
        for (Object playerId : activity.mediaPlugin.players.keySet().toArray()) {
            call("dispose", Map.of("playerId", playerId));
        }
    }

    private Object call(String method, Map<String, Object> arguments) {
        DartSide.Reply reply = dart.call("u/media", method, arguments);
        // Runs the queued main-thread work, so the reply has arrived when its result is read.
        shadowOf(Looper.getMainLooper()).idle();
        return reply.result;
    }

    /** A player with background playback, as the Dart side creates it. */
    private int createBackgroundPlayer() {
        // The create reply is a map whose "playerId" is an Integer.
        return (Integer) ((Map) call("create", Map.of("allowBackgroundPlayback", true))).get("playerId");
    }

    private boolean stopsWhenTaskRemoved() {
        // A fresh service is created for each check, so no earlier check can affect its result.
        UMediaService service = Robolectric.buildService(UMediaService.class).create().get();
        service.onTaskRemoved(new Intent());
        // isStoppedBySelf is true only when the service called stopSelf.
        return shadowOf(service).isStoppedBySelf();
    }

    @Test
    public void bindingControllerGetsTheBackgroundSession() {
        int playerId = createBackgroundPlayer();
        MediaInstance session = (MediaInstance) UMediaService.sessions.get(playerId);
        // The session's id is "u_media_" followed by the player id, for example "u_media_1".
        assertEquals("u_media_" + playerId, session.session.id);
        Intent bind = new Intent("androidx.media3.session.MediaSessionService").setPackage(app.getPackageName());
        // The manifest must route the media3 session action to UMediaService.
        assertEquals(UMediaService.class.getName(), app.getPackageManager().resolveService(bind, 0).serviceInfo.name);
        UMediaService service = Robolectric.buildService(UMediaService.class, bind).create().get();
        // Binding with that action must return the player's own session object.
        assertSame(session.session, service.onBind(bind));
        // Any other action, here the media browser one, gets null.
        assertNull(service.onBind(new Intent("android.media.browse.MediaBrowserService")));
    }

    @Test
    public void taskRemovalStopsTheServiceUnlessTheLastSessionPlays() throws Exception {
        // With no players, removing the task stops the service.
        assertTrue(stopsWhenTaskRemoved());
        int playerId = createBackgroundPlayer();
        File file = new File(app.getFilesDir(), "song.mp3");
        // The file holds one byte. It only needs to exist at the path given to setDataSource.
        Files.write(file.toPath(), new byte[]{1});
        call("setDataSource", Map.of("playerId", playerId, "source", Map.of("kind", "file", "path", file.getPath()),
                "playWhenReady", true));
        // While the last session plays, removing the task leaves the service running.
        assertFalse(stopsWhenTaskRemoved());
        call("pause", Map.of("playerId", playerId));
        // After a pause, removing the task stops it again.
        assertTrue(stopsWhenTaskRemoved());
    }
}

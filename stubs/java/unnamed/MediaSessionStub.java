/*
 * Stand-in for media3's MediaSessionImpl and its binder (MediaSessionStub): the session's id and
 * player, and the binder that a controller gets when it binds the session service. Of the calls
 * that a controller makes through the binder, it takes the setters that the app's controller
 * sends (muted, looping, shuffle mode, speed) and hands them to the player; the others it leaves.
 * There is no platform session and no notification.
 */
package unnamed;

import android.content.Context;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Surface;

public final class MediaSessionStub extends Binder implements RemoteSessionService {
    public final String id;
    public final ExoMediaPlayer player;

    public MediaSessionStub(Context context, String id, ExoMediaPlayer player) {
        this.id = id;
        this.player = player;
    }

    /**
     * In this stub, release does nothing. media3's MediaSessionImpl.release, by contrast, releases
     * the platform media session and disconnects its controllers.
     */
    public void release() {
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public void attachBinder(SessionCallback callback, int seq, IBinder binder, int index, long position) {
    }

    @Override
    public void attachToken(SessionCallback callback, int seq, IBinder binder, boolean flag) {
    }

    @Override
    public void disconnect(SessionCallback callback) {
    }

    @Override
    public void dispatchBundle(SessionCallback callback, int seq, Bundle bundle) {
    }

    @Override
    public void dispatchBundleWithFlag(SessionCallback callback, int seq, Bundle bundle, boolean flag) {
    }

    @Override
    public void fastForward(SessionCallback callback, int seq) {
    }

    @Override
    public void next(SessionCallback callback, int seq) {
    }

    @Override
    public void onEvent(SessionCallback callback, int seq, Bundle bundle) {
    }

    @Override
    public void onReady(SessionCallback callback, int seq) {
    }

    @Override
    public void pause(SessionCallback callback, int seq) {
    }

    @Override
    public void prepare(SessionCallback callback, int seq) {
    }

    @Override
    public void previous(SessionCallback callback, int seq) {
    }

    @Override
    public void release(SessionCallback callback, int seq) {
    }

    @Override
    public void reset(SessionCallback callback, int seq) {
    }

    @Override
    public void resume(SessionCallback callback, int seq) {
    }

    @Override
    public void rewind(SessionCallback callback, int seq) {
    }

    @Override
    public void sendCommand(SessionCallback callback, int seq, Bundle bundle) {
    }

    @Override
    public void sendCustomAction(SessionCallback callback, int seq, Bundle bundle) {
    }

    @Override
    public void sendDescription(SessionCallback callback, int seq, Bundle first, Bundle second, boolean flag) {
    }

    @Override
    public void sendExtras(SessionCallback callback, int seq, Bundle bundle) {
    }

    @Override
    public void sendMediaInfo(SessionCallback callback, int seq, Bundle first, Bundle second) {
    }

    @Override
    public void sendTimedEvent(SessionCallback callback, int seq, Bundle bundle, long time) {
    }

    @Override
    public void setLooping(SessionCallback callback, int seq, boolean looping) {
        player.setRepeatMode(looping ? 1 : 0);
    }

    @Override
    public void setLayout(SessionCallback callback, int seq, int width, int height) {
    }

    @Override
    public void setMuted(SessionCallback callback, int seq, boolean muted) {
        player.setVolume(muted ? 0 : 1);
    }

    @Override
    public void setPitch(SessionCallback callback, int seq, float pitch) {
    }

    @Override
    public void setPosition(SessionCallback callback, int seq, long position) {
    }

    @Override
    public void setShuffleMode(SessionCallback callback, int seq, int mode) {
        player.shuffleModeEnabled = mode != 0;
    }

    @Override
    public void setSpeedLevel(SessionCallback callback, int seq, int level) {
        player.setPlaybackSpeed(level);
    }

    @Override
    public void setSurface(SessionCallback callback, int seq, Surface surface) {
    }

    @Override
    public void setSurfaceWithSize(SessionCallback callback, int seq, Surface surface, int width, int height) {
    }

    @Override
    public void setVolume(SessionCallback callback, int seq, float volume) {
    }

    @Override
    public void skipToNext(SessionCallback callback, int seq) {
    }

    @Override
    public void start(SessionCallback callback, int seq) {
    }

    @Override
    public void stop(SessionCallback callback, int seq) {
    }
}

/*
 * Hosts the media session for background playback and hands every controller the most recent media
 * instance. When the app's task is removed, the service stops itself unless that instance's player
 * is still playing.
 */
package com.zallatia.u.media;

import android.content.Intent;

import androidx.media3.session.MediaSessionService;

import java.util.LinkedHashMap;

import unnamed.MediaInstance;
import unnamed.ExoMediaPlayer;
import unnamed.MediaUtils;
import unnamed.SessionClient;

public final class UMediaService extends MediaSessionService {
    public static final LinkedHashMap sessions = new LinkedHashMap();

    @Override
    public final MediaInstance onGetSession(SessionClient controller) {
        return MediaUtils.getLastMediaInstance();
    }

    @Override
    public final void onTaskRemoved(Intent intent) {
        MediaInstance lastMediaInstance = MediaUtils.getLastMediaInstance();
        // The service keeps running only if an instance exists, its player is playing, and its
        // timeline has at least one window; any failed check stops it.
        if (lastMediaInstance == null) {
            stopSelf();
        } else if (!((ExoMediaPlayer) lastMediaInstance.getPlayer()).isPlaying()) {
            stopSelf();
        } else if (((ExoMediaPlayer) lastMediaInstance.getPlayer()).getCurrentTimeline().getWindowCount() == 0) {
            stopSelf();
        }
        super.onTaskRemoved(intent);
    }
}

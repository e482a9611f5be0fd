/*
 * Stand-in for media3's ExoPlayer (ExoPlayerImpl), the engine that UMediaPlayer builds; media3 is
 * not on Maven Central. It decodes and renders nothing. prepare opens the item's source on the
 * application thread's next turn: one that opens becomes ready, with the duration, video size,
 * rotation and tracks that Android's MediaMetadataRetriever reports for it (the duration is unset
 * when it reports none); one that does not fails with the media3 error code of the cause. While it
 * plays, the position follows the elapsed-realtime clock (under Robolectric, the main looper's)
 * and playback ends, or starts again with a repeat mode, at the duration. Its listeners are told
 * in media3's order.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

public final class ExoMediaPlayer {
    /** C.TIME_UNSET. */
    private static final long TIME_UNSET = -9223372036854775807L;

    public final Context context;
    public final Looper applicationLooper = Util.currentLooper();
    public final ListenerList listeners = new ListenerList();
    public final DefaultMediaSourceFactory mediaSourceFactory;
    public final DefaultLoadControl loadControl;
    public final BecomingNoisyManager becomingNoisyManager = new BecomingNoisyManager();
    public final LockManager wakeLockManager;
    public final LockManager wifiLockManager;
    /** Set only on a watch, which the stand-in is not. */
    public final SuppressionDeviceCallback suppressionDeviceCallback = null;
    /** Where the source is opened, and where the end of playback falls due. */
    public final HandlerWrapper playbackInfoHandler = new HandlerWrapper(new Handler(applicationLooper));
    public final PlayerObserver playerObserver = new PlayerObserver(new HandlerWrapper(new Handler(applicationLooper)), this, null);
    public final InternalPlayer internalPlayer = new InternalPlayer();
    public final BandwidthMeter bandwidthMeter;
    public final EventDispatcher analyticsCollector = new EventDispatcher();
    public PlaybackInfo playbackInfo = new PlaybackInfo(Timeline.EMPTY, null, null, 1, 0);
    /** A surface that the player made itself; the stand-in makes none. */
    public Surface ownedSurface;
    public CueGroup currentCueGroup = CueGroup.EMPTY_TIME_ZERO;
    public boolean released;
    public VideoSize videoSize = new VideoSize(0, 0);
    public Format videoFormat;
    public AudioAttributes audioAttributes;
    public MediaItem mediaItem;
    public Tracks tracks = Tracks.EMPTY;
    public boolean playWhenReady;
    /** 0 off, 1 the item, 2 all items (here the one item). */
    public int repeatMode;
    /** Order of the items; with the one item the same either way. */
    public boolean shuffleModeEnabled;
    public float volume = 1;
    public float speed = 1;
    public long durationMs = TIME_UNSET;
    /** When playbackInfo.positionUs was taken, in elapsed realtime milliseconds. */
    private long positionTimeMs;
    private final Runnable endOfItem = this::onEndOfItem;

    public ExoMediaPlayer(PlayerBuilder builder) {
        context = builder.context;
        mediaSourceFactory = (DefaultMediaSourceFactory) builder.mediaSourceFactory.get();
        loadControl = (DefaultLoadControl) builder.loadControl.get();
        wakeLockManager = new LockManager(context, false);
        wifiLockManager = new LockManager(context, true);
        bandwidthMeter = new BandwidthMeter(context, true);
        analyticsCollector.handler = new HandlerWrapper(new Handler(applicationLooper));
        bandwidthMeter.eventDispatcher.listeners.add(new ListenerEntry(analyticsCollector));
    }

    public static PlaybackInfo maskPlaybackState(PlaybackInfo playbackInfo, int playbackState) {
        return playbackInfo.copyWithPlaybackState(playbackState);
    }

    public void verifyApplicationThread() {
        if (Looper.myLooper() != applicationLooper) {
            throw new IllegalStateException("Player is accessed on the wrong thread.");
        }
    }

    public void setAudioAttributes(AudioAttributes audioAttributes, boolean handleAudioFocus) {
        verifyApplicationThread();
        this.audioAttributes = audioAttributes;
    }

    public void setVideoSurface(Surface surface) {
        verifyApplicationThread();
    }

    /** Drops the callbacks of a SurfaceHolder or TextureView given as the output; the stand-in is only given surfaces. */
    public void removeSurfaceCallbacks() {
    }

    public void setRepeatMode(int repeatMode) {
        verifyApplicationThread();
        this.repeatMode = repeatMode;
    }

    public void setVolume(float volume) {
        verifyApplicationThread();
        this.volume = Math.max(0, Math.min(volume, 1));
    }

    public void removeListener(Object listener) {
        listeners.unregister(listener);
    }

    /** Without a start position (C.TIME_UNSET) the item plays from its start; a prepared player prepares the new item. */
    public void setMediaItem(MediaItem mediaItem, long startPositionMs) {
        verifyApplicationThread();
        playbackInfoHandler.clearMessages();
        this.mediaItem = mediaItem;
        PeriodId periodId = new PeriodId(mediaItem);
        playbackInfo = new PlaybackInfo(new Timeline(mediaItem), periodId, periodId, playbackInfo.playbackState,
                startPositionMs == TIME_UNSET ? 0 : startPositionMs * 1000);
        positionTimeMs = SystemClock.elapsedRealtime();
        if (getState() != 1) {
            setState(2);
            playbackInfoHandler.post(this::load);
        }
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        verifyApplicationThread();
        boolean wasPlaying = takePosition();
        this.playWhenReady = playWhenReady;
        onPlayingMaybeChanged(wasPlaying);
    }

    public void play() {
        setPlayWhenReady(true);
    }

    public void pause() {
        setPlayWhenReady(false);
    }

    /** An idle player with an item starts buffering it; the source is opened on the next turn of the application thread. */
    public void prepare() {
        verifyApplicationThread();
        if (getState() == 1 && mediaItem != null) {
            setState(2);
            playbackInfoHandler.post(this::load);
        }
    }

    public void seekTo(long positionMs) {
        verifyApplicationThread();
        boolean wasPlaying = takePosition();
        playbackInfo.positionUs = Math.max(0, durationMs == TIME_UNSET ? positionMs : Math.min(positionMs, durationMs)) * 1000;
        if (getState() == 4) {
            setState(2);
            setState(3);
        } else {
            onPlayingMaybeChanged(wasPlaying);
        }
    }

    public void setPlaybackSpeed(float speed) {
        verifyApplicationThread();
        boolean wasPlaying = takePosition();
        this.speed = speed;
        onPlayingMaybeChanged(wasPlaying);
    }

    public int getState() {
        return playbackInfo.playbackState;
    }

    public boolean isPlaying() {
        return getState() == 3 && playWhenReady;
    }

    public long getDuration() {
        return durationMs;
    }

    public long getCurrentPosition() {
        long positionMs = playbackInfo.positionUs / 1000;
        if (isPlaying()) {
            positionMs += (long) ((SystemClock.elapsedRealtime() - positionTimeMs) * speed);
        }
        return durationMs == TIME_UNSET ? positionMs : Math.min(positionMs, durationMs);
    }

    /** An opened source counts as loaded to its end. */
    public long getBufferedPosition() {
        return (getState() == 3 || getState() == 4) && durationMs != TIME_UNSET ? durationMs : getCurrentPosition();
    }

    public Tracks getCurrentTracks() {
        return tracks;
    }

    public Timeline getCurrentTimeline() {
        return playbackInfo.timeline;
    }

    /** The stand-in plays no live streams. */
    public boolean isCurrentMediaItemLive() {
        return false;
    }

    /** Opens the source, then reads what the retriever knows of it: a failure leaves the player idle with the error. */
    private void load() {
        Uri uri = mediaItem.localConfiguration.uri;
        try {
            mediaSourceFactory.open(uri).close();
        } catch (PlaybackException e) {
            takePosition();
            playbackInfo = maskPlaybackState(playbackInfo, 1);
            listeners.sendEvent(10, listener -> ((PlayerListener) listener).onPlayerError(e));
            listeners.sendEvent(4, listener -> ((PlayerListener) listener).onPlaybackStateChanged(1));
            wakeLockManager.setStayAwake(false);
            wifiLockManager.setStayAwake(false);
            return;
        } catch (java.io.IOException e) {
            // Closing what was read from does not matter.
        }
        String duration = null;
        String width = null;
        String height = null;
        String rotation = null;
        String mimeType = null;
        boolean hasVideo = false;
        boolean hasAudio = false;
        try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
            retriever.setDataSource(context, uri);
            duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            mimeType = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
            hasVideo = "yes".equals(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO));
            hasAudio = "yes".equals(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO));
        } catch (Exception e) {
            // The retriever knows nothing of this source: its duration stays unset.
        }
        ClippingProperties clipping = mediaItem.clippingConfiguration;
        long startMs = clipping.startPositionUs / 1000;
        long endMs = duration == null ? TIME_UNSET : Long.parseLong(duration);
        if (clipping.endPositionUs != Long.MIN_VALUE) {
            endMs = endMs == TIME_UNSET ? clipping.endPositionUs / 1000 : Math.min(endMs, clipping.endPositionUs / 1000);
        }
        durationMs = endMs == TIME_UNSET ? TIME_UNSET : Math.max(0, endMs - startMs);
        Format format = new Format.Builder().setContainerMimeType(mimeType).setRotationDegrees(rotation == null ? 0 : Integer.parseInt(rotation)).build();
        tracks = new Tracks(hasVideo && hasAudio ? new int[] {2, 1} : hasVideo ? new int[] {2} : hasAudio ? new int[] {1} : new int[0],
                hasVideo && hasAudio ? new Format[] {format, format} : hasVideo || hasAudio ? new Format[] {format} : new Format[0]);
        listeners.sendEvent(2, listener -> ((PlayerListener) listener).onTracksChanged(tracks));
        if (hasVideo && width != null && height != null) {
            videoFormat = format;
            videoSize = new VideoSize(Integer.parseInt(width), Integer.parseInt(height));
            listeners.sendEvent(25, listener -> ((PlayerListener) listener).onVideoSizeChanged(videoSize));
        }
        setState(3);
    }

    /** Publishes the state, then whether the player plays. */
    private void setState(int playbackState) {
        boolean wasPlaying = takePosition();
        playbackInfo = maskPlaybackState(playbackInfo, playbackState);
        listeners.sendEvent(4, listener -> ((PlayerListener) listener).onPlaybackStateChanged(playbackState));
        onPlayingMaybeChanged(wasPlaying);
    }

    /** Fixes the current position in playbackInfo from now on; answers whether the player was playing. */
    private boolean takePosition() {
        boolean playing = isPlaying();
        playbackInfo.positionUs = getCurrentPosition() * 1000;
        positionTimeMs = SystemClock.elapsedRealtime();
        return playing;
    }

    /** Keeps the locks and the end of the item in step with the state, and tells the listeners when playing starts or stops. */
    private void onPlayingMaybeChanged(boolean wasPlaying) {
        boolean playing = isPlaying();
        boolean stayAwake = playWhenReady && (getState() == 2 || getState() == 3);
        wakeLockManager.setStayAwake(stayAwake);
        wifiLockManager.setStayAwake(stayAwake);
        playbackInfoHandler.handler.removeCallbacks(endOfItem);
        if (playing && durationMs != TIME_UNSET) {
            playbackInfoHandler.handler.postDelayed(endOfItem, (long) Math.ceil((durationMs - getCurrentPosition()) / speed));
        }
        if (playing != wasPlaying) {
            listeners.sendEvent(7, listener -> ((PlayerListener) listener).onIsPlayingChanged(playing));
        }
    }

    /** With a repeat mode the item starts again; else playback ends. */
    private void onEndOfItem() {
        if (repeatMode != 0) {
            takePosition();
            playbackInfo.positionUs = 0;
            onPlayingMaybeChanged(true);
        } else {
            setState(4);
        }
    }

    /** Pauses the player when the audio output becomes noisy (headphones unplugged), while it is enabled. */
    public final class BecomingNoisyManager extends BroadcastReceiver {
        public boolean enabled;

        public void setEnabled(boolean enabled) {
            if (enabled && !this.enabled) {
                IntentFilter filter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
                if (Build.VERSION.SDK_INT >= 33) {
                    context.registerReceiver(this, filter, Context.RECEIVER_EXPORTED);
                } else {
                    context.registerReceiver(this, filter);
                }
            } else if (!enabled && this.enabled) {
                context.unregisterReceiver(this);
            }
            this.enabled = enabled;
        }

        @Override
        public void onReceive(Context receiverContext, Intent intent) {
            setPlayWhenReady(false);
        }
    }
}

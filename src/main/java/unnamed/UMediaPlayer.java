/*
 * Wraps one player for a single player id and bridges it to an event channel whose name is built
 * from that id. The constructor reads creationParams into HTTP timeouts, buffer sizes, audio,
 * lock, repeat, volume and optional background-session settings, and registers this object as both
 * stream handler and player listener. setDataSource turns a request map into a media item with
 * source kind, metadata, clipping and DRM, then prepares playback. The listener callbacks turn
 * state, size, track, error and play/pause changes into maps, and sendEvent posts each one to the
 * main looper. dispose detaches the stream and session, runs the player's release steps, and
 * releases the surface producer last.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.zallatia.u.media.UMediaService;

import io.flutter.FlutterInjector;
import io.flutter.embedding.engine.loader.FlutterLoader;
import io.flutter.view.TextureRegistry;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Result;

public final class UMediaPlayer
        implements PlayerListener, EventStreamHandler {

    /**
     * Options supplied by the creator. getIntOption and getBooleanOption read it and fall back to
     * their defaults when a key is absent or holds the wrong type.
     */
    public final Map creationParams;
    /**
     * Set by onListen and cleared by onCancel and dispose, so it is null whenever no listener is
     * attached.
     */
    public EventStreamSink eventSink;
    /**
     * Set only when background playback is enabled and the session builds. dispose releases it and
     * sets it back to null.
     */
    public MediaInstance mediaSession;
    public final PositionReporter positionReporter;
    /**
     * Last position sent by sendPositionUpdate. The constructor sets it to -1 so the first
     * comparison does not match a real position and suppress the first update.
     */
    public long lastPositionMs;
    /**
     * Holds the "url" entry, or "path" when "url" is missing. Playback itself uses the uri chosen
     * by "kind", not this value.
     */
    public String sourceUrl;
    /**
     * Every event and every position tick is posted through this main-looper handler, so they go
     * out in posting order.
     */
    public final Handler mainHandler;
    public Timer positionTimer;
    /**
     * Starts at 16:9.
     */
    public double aspectRatio;
    public final int playerId;
    /**
     * Interval option in milliseconds, default 250.
     */
    public final long positionUpdateIntervalMs;
    public final DeathRunnable positionUpdater;
    public final Context context;
    public final ApiMessageChannel eventChannel;
    public boolean initialized;
    public final StateHolder stateHolder;
    public final HttpFactory httpDataSourceFactory;
    public final ExoMediaPlayer player;
    /**
     * Null when the player was created without a texture, and each use below checks for null.
     */
    public final TextureRegistry.SurfaceProducer surfaceProducer;

    public UMediaPlayer(int playerId, Context context, BinaryMessenger messenger, io.flutter.view.TextureRegistry textureRegistry, Map creationParams, boolean useTexture) {
        this.playerId = playerId;
        this.context = context;
        this.creationParams = creationParams;
        this.mainHandler = new Handler(Looper.getMainLooper());
        // The channel name is built from the player id and the "u/media/events/" prefix, so the
        // listening side must use the same id.
        this.eventChannel = new ApiMessageChannel(messenger, ErrorReporter.describeIndex(playerId, "u/media/events/"));
        this.aspectRatio = 1.7777777777777777d;
        this.stateHolder = new StateHolder();
        this.positionReporter = new PositionReporter(this);
        // The HTTP factory follows redirects across protocols. Both timeouts default to 15000 ms
        // unless creationParams override them.
        HttpFactory httpFactory = new HttpFactory(0);
        httpFactory.allowCrossProtocolRedirects = true;
        httpFactory.connectTimeoutMs = getIntOption(15000, "connectTimeoutMs");
        httpFactory.readTimeoutMs = getIntOption(15000, "readTimeoutMs");
        this.httpDataSourceFactory = httpFactory;
        // A surface producer is created only when rendering to a texture. Without one, this class
        // never gives the player a video surface.
        if (useTexture) {
            surfaceProducer = textureRegistry.createSurfaceProducer(TextureRegistry.SurfaceLifecycle.resetInBackground);
        } else {
            surfaceProducer = null;
        }
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(this, context);
        renderersFactory.extensionRendererMode = 2;
        PlayerBuilder playerBuilder = new PlayerBuilder(context, renderersFactory);
        DefaultMediaSourceFactory defaultMediaSourceFactory = new DefaultMediaSourceFactory(new ResultSink(context, this.httpDataSourceFactory), new ExtractorsFactory());
        // Every builder assignment is guarded by checkState(!built), so all of the builder setup
        // has to come before built is set to true.
        Assertions.checkState(!playerBuilder.built);
        playerBuilder.mediaSourceFactory = new ProviderWrapper(2, defaultMediaSourceFactory);
        // Target buffer map with only the video entry, set to 144179200 bytes.
        HashMap targetBufferBytesOrDefault = new HashMap();
        targetBufferBytesOrDefault.put(AnalyticsSession.bufferSizes.video, 144179200);
        // Buffer durations in milliseconds come from options, with defaults of 15000, 50000, 2500
        // and 5000.
        int minBufferMs = getIntOption(15000, "minBufferMs");
        int maxBufferMs = getIntOption(50000, "maxBufferMs");
        int bufferForPlaybackMs = getIntOption(2500, "bufferForPlaybackMs");
        int bufferForPlaybackAfterRebufferMs = getIntOption(5000, "bufferForPlaybackAfterRebufferMs");
        // The checks run in this order: both playback thresholds against zero, minBufferMs against
        // each threshold, then maxBufferMs against minBufferMs. With the defaults all pass (15000
        // ≥ 5000, 50000 ≥ 15000). A minBufferMs option of 2000 with the other defaults fails the
        // third check.
        DefaultLoadControl.checkBufferValue(bufferForPlaybackMs, 0, "bufferForPlaybackMs", "0");
        DefaultLoadControl.checkBufferValue(bufferForPlaybackAfterRebufferMs, 0, "bufferForPlaybackAfterRebufferMs", "0");
        DefaultLoadControl.checkBufferValue(minBufferMs, bufferForPlaybackMs, "minBufferMs", "bufferForPlaybackMs");
        DefaultLoadControl.checkBufferValue(minBufferMs, bufferForPlaybackAfterRebufferMs, "minBufferMs", "bufferForPlaybackAfterRebufferMs");
        DefaultLoadControl.checkBufferValue(maxBufferMs, minBufferMs, "maxBufferMs", "minBufferMs");
        BufferAllocator bufferAllocator = new BufferAllocator(1, false);
        // Each duration is passed twice, filling paired slots of the load control with the same
        // value.
        DefaultLoadControl loadControl = new DefaultLoadControl(bufferAllocator, minBufferMs, minBufferMs, maxBufferMs, maxBufferMs, bufferForPlaybackMs, bufferForPlaybackMs, bufferForPlaybackAfterRebufferMs, bufferForPlaybackAfterRebufferMs, false, targetBufferBytesOrDefault);
        Assertions.checkState(!playerBuilder.built);
        playerBuilder.loadControl = new ProviderWrapper(1, loadControl);
        Assertions.checkState(!playerBuilder.built);
        // Once this flag is set, any later builder assignment would fail its checkState.
        playerBuilder.built = true;
        ExoMediaPlayer exoMediaPlayer = new ExoMediaPlayer(playerBuilder);
        this.player = exoMediaPlayer;
        this.lastPositionMs = -1L;
        this.positionUpdateIntervalMs = getIntOption(250, "positionUpdateMs");
        // Runnable posted on the main handler by onIsPlayingChanged while playback runs, and
        // removed on pause, on completion and in dispose.
        this.positionUpdater = new DeathRunnable(2, this);
        // Registers this object so onListen and onCancel receive and clear the event sink.
        this.eventChannel.setStreamHandler(this);
        // The ListenerEntry wrapping this object is how the player's callbacks reach the
        // overridden methods below.
        exoMediaPlayer.listeners.add(new ListenerEntry(this));
        // The usage value passed to the audio attributes is 3 with a texture and 2 without.
        int usage = useTexture ? 3 : 2;
        AudioAttributes audioAttributes = new AudioAttributes(usage, 0, 1, 1, 0, false, true);
        exoMediaPlayer.setAudioAttributes(audioAttributes, true);
        // "pauseOnBecomingNoisy" defaults to true and is applied only while the player is not
        // released.
        boolean pauseOnBecomingNoisy = getBooleanOption("pauseOnBecomingNoisy", true);
        exoMediaPlayer.verifyApplicationThread();
        if (!exoMediaPlayer.released) {
            exoMediaPlayer.becomingNoisyManager.setEnabled(pauseOnBecomingNoisy);
        }
        // The "wakeLock" option, default true, turns on both the wake-lock and Wi-Fi-lock
        // managers, each one only if it is not already enabled.
        if (getBooleanOption("wakeLock", true)) {
            exoMediaPlayer.verifyApplicationThread();
            LockManager wakeLockManager = exoMediaPlayer.wakeLockManager;
            if (!wakeLockManager.enabled) {
                wakeLockManager.enabled = true;
                wakeLockManager.applyWakeLock(true, wakeLockManager.lockType);
            }
            LockManager wifiLockManager = exoMediaPlayer.wifiLockManager;
            if (!wifiLockManager.enabled) {
                wifiLockManager.enabled = true;
                wifiLockManager.applyWifiLock(true, wifiLockManager.lockType);
            }
        }
        // The surface is set before the callback is registered, so the player has a surface from
        // the start.
        if (surfaceProducer != null) {
            exoMediaPlayer.setVideoSurface(surfaceProducer.getSurface());
            surfaceProducer.setCallback(new SurfaceProducerCallback(this, surfaceProducer));
        }
        // "one" maps to 1 and "all" maps to 2. Anything else, including a missing or non-string
        // value, maps to 0.
        Object repeatValue = creationParams.get("repeat");
        String repeat = repeatValue instanceof String ? (String) repeatValue : null;
        exoMediaPlayer.setRepeatMode(GeneralUtils.equalsNullSafe(repeat, "one") ? 1 : GeneralUtils.equalsNullSafe(repeat, "all") ? 2 : 0);
        // Volume defaults to 1.0. A true "muted" option then sets it to 0 whatever volume was
        // given.
        Object volumeValue = creationParams.get("volume");
        Number volume = volumeValue instanceof Number ? (Number) volumeValue : null;
        exoMediaPlayer.setVolume(volume != null ? volume.floatValue() : 1.0f);
        if (getBooleanOption("muted", false)) {
            exoMediaPlayer.setVolume(0.0f);
        }
        // With background playback, the session is registered under playerId and dispose removes
        // it. If building the session fails, the player keeps working without a session.
        if (getBooleanOption("allowBackgroundPlayback", false)) {
            try {
                PipelineBuilder sessionBuilder = new PipelineBuilder(exoMediaPlayer, context);
                sessionBuilder.prefix = "u_media_" + playerId;
                MediaInstance session = this.mediaSession = sessionBuilder.build();
                UMediaService.sessions.put(playerId, session);
                return;
            } catch (Throwable e) {
                // The failure result is discarded. If build throws, mediaSession stays null and
                // nothing is put in sessions.
                kotlin.ResultKt.createFailure(e);
                return;
            }
        }
    }

    /**
     * Applies the HTTP settings to the shared factory first, so they take effect for the loads
     * that prepare() starts. Then it builds one media item from the map and prepares it.
     */
    public final void setDataSource(Map map, boolean playWhenReady, Long startPositionMs) throws IOException {
        Object headersValue = map.get("headers");
        Map headers = headersValue instanceof Map ? (Map) headersValue : null;
        // Headers replace the whole earlier set only when a non-empty map is given. A missing or
        // empty "headers" entry keeps the headers from a previous call.
        if (headers != null && !headers.isEmpty()) {
            RequestProperties requestProperties = this.httpDataSourceFactory.requestProperties;
            // Resetting the snapshot and replacing the properties happen inside one synchronized
            // block on requestProperties.
            synchronized (requestProperties) {
                requestProperties.snapshot = null;
                ((HashMap) requestProperties.properties).clear();
                ((HashMap) requestProperties.properties).putAll(headers);
            }
        }
        Object userAgentValue = map.get("userAgent");
        String userAgent = userAgentValue instanceof String ? (String) userAgentValue : null;
        // A missing or non-string userAgent keeps the value from an earlier call.
        if (userAgent != null) {
            this.httpDataSourceFactory.userAgent = userAgent;
        }
        Object urlValue = map.get("url");
        String url = urlValue instanceof String ? (String) urlValue : null;
        if (url == null) {
            Object pathValue = map.get("path");
            url = pathValue instanceof String ? (String) pathValue : null;
        }
        this.sourceUrl = url;
        Context context = this.context;
        // Default builders. Clipping and DRM replace these below only when the map supplies them.
        ClippingConfigurationBuilder clippingBuilder = new ClippingConfigurationBuilder();
        DrmConfigurationBuilder drmBuilder = new DrmConfigurationBuilder();
        List list = Collections.EMPTY_LIST;
        ImmutableList emptyImmutableList = ImmutableList.EMPTY;
        LiveConfigurationBuilder liveBuilder = new LiveConfigurationBuilder();
        RequestMetadata requestMetadata = RequestMetadata.EMPTY;
        // An absent key for the chosen kind falls back to this empty string.
        String fallback = "";
        Object kindValue = map.get("kind");
        String kind = kindValue instanceof String ? (String) kindValue : null;
        Uri uri;
        // The source uri depends on "kind". A missing or unrecognised kind gives Uri.EMPTY.
        if (kind != null) {
            switch (kind) {
                case "file": {
                    Object pathValue = map.get("path");
                    String path = pathValue instanceof String ? (String) pathValue : null;
                    uri = Uri.fromFile(new File(path != null ? path : fallback));
                    break;
                }
                case "asset": {
                    FlutterLoader assetLookup = FlutterInjector.instance().flutterLoader();
                    Object assetValue = map.get("asset");
                    String asset = assetValue instanceof String ? (String) assetValue : null;
                    uri = Uri.parse("asset:///".concat(assetLookup.getLookupKeyForAsset(asset != null ? asset : fallback)));
                    break;
                }
                // In-memory bytes are written to a cache file and played from there. A missing or
                // non-byte[] value becomes an empty array, which gives a zero-length file.
                case "bytes": {
                    Object bytesValue = map.get("bytes");
                    byte[] byteArray = bytesValue instanceof byte[] ? (byte[]) bytesValue : null;
                    if (byteArray == null) {
                        byteArray = new byte[0];
                    }
                    File cacheDir = new File(context.getCacheDir(), "u_media");
                    if (!cacheDir.exists()) {
                        cacheDir.mkdirs();
                    }
                    // The name is built from the length and Arrays.hashCode. For example, a 3-byte
                    // array gives "src_3_" plus its hash plus ".bin", so a repeat call with the
                    // same bytes reuses that file.
                    File file = new File(cacheDir, "src_" + byteArray.length + "_" + Arrays.hashCode(byteArray) + ".bin");
                    // The file is rewritten only when it is missing or its size differs from the
                    // array length. An existing file with the same name and size is reused as is.
                    if (!file.exists() || (int) file.length() != byteArray.length) {
                        FileUtils.writeAll(file, byteArray);
                    }
                    uri = Uri.fromFile(file);
                    break;
                }
                case "content": {
                    Object uriValue = map.get("uri");
                    String contentUri = uriValue instanceof String ? (String) uriValue : null;
                    uri = Uri.parse(contentUri != null ? contentUri : fallback);
                    break;
                }
                case "network": {
                    // The network kind reads "url" again, independent of the "path" fallback used
                    // for sourceUrl.
                    Object networkValue = map.get("url");
                    String networkUrl = networkValue instanceof String ? (String) networkValue : null;
                    uri = Uri.parse(networkUrl != null ? networkUrl : fallback);
                    break;
                }
                default: {
                    uri = Uri.EMPTY;
                    break;
                }
            }
        } else {
            uri = Uri.EMPTY;
        }
        Object idValue = map.get("id");
        // A missing id becomes an empty string when the media item is built.
        String mediaId = idValue instanceof String ? (String) idValue : null;
        Object metadataValue = map.get("metadata");
        Map metadataMap = metadataValue instanceof Map ? (Map) metadataValue : null;
        MediaMetadata metadata;
        // Only string fields and a numeric trackNumber are copied, and values of the wrong type
        // are skipped silently. trackNumber is truncated through intValue.
        if (metadataMap != null) {
            MediaMetadataBuilder metadataBuilder = new MediaMetadataBuilder();
            Object titleValue = metadataMap.get("title");
            String title = titleValue instanceof String ? (String) titleValue : null;
            if (title != null) {
                metadataBuilder.title = title;
            }
            Object artistValue = metadataMap.get("artist");
            String artist = artistValue instanceof String ? (String) artistValue : null;
            if (artist != null) {
                metadataBuilder.artist = artist;
            }
            Object albumValue = metadataMap.get("album");
            String album = albumValue instanceof String ? (String) albumValue : null;
            if (album != null) {
                metadataBuilder.albumTitle = album;
            }
            Object albumArtistValue = metadataMap.get("albumArtist");
            String albumArtist = albumArtistValue instanceof String ? (String) albumArtistValue : null;
            if (albumArtist != null) {
                metadataBuilder.albumArtist = albumArtist;
            }
            Object genreValue = metadataMap.get("genre");
            String genre = genreValue instanceof String ? (String) genreValue : null;
            if (genre != null) {
                metadataBuilder.genre = genre;
            }
            Object trackNumberValue = metadataMap.get("trackNumber");
            Number trackNumber = trackNumberValue instanceof Number ? (Number) trackNumberValue : null;
            if (trackNumber != null) {
                metadataBuilder.trackNumber = trackNumber.intValue();
            }
            Object artworkValue = metadataMap.get("artworkUri");
            String artworkUri = artworkValue instanceof String ? (String) artworkValue : null;
            if (artworkUri != null) {
                metadataBuilder.artworkUri = Uri.parse(artworkUri);
            }
            metadata = new MediaMetadata(metadataBuilder);
        } else {
            metadata = null;
        }
        Object startValue = map.get("startMs");
        Number startNumber = startValue instanceof Number ? (Number) startValue : null;
        // Any Number is converted with longValue, so 1500.7 becomes 1500.
        Long startMs = startNumber != null ? Long.valueOf(startNumber.longValue()) : null;
        Object endValue = map.get("endMs");
        Number endNumber = endValue instanceof Number ? (Number) endValue : null;
        Long endMs = endNumber != null ? Long.valueOf(endNumber.longValue()) : null;
        // Clipping is built only if either bound is given. A missing start becomes 0, and a
        // missing end is passed as Long.MIN_VALUE, which the check two lines below accepts
        // alongside non-negative values.
        if (startMs != null || endMs != null) {
            ClippingConfigurationBuilder clipping = new ClippingConfigurationBuilder();
            long startUs = Util.msToUs(startMs != null ? startMs.longValue() : 0L);
            // A start that converts to a negative value fails this argument check.
            Assertions.checkArgument(startUs >= 0L);
            clipping.startPositionUs = startUs;
            long endUs = Util.msToUs(endMs != null ? endMs.longValue() : Long.MIN_VALUE);
            Assertions.checkArgument(endUs == Long.MIN_VALUE || endUs >= 0L);
            clipping.endPositionUs = endUs;
            clippingBuilder = new ClippingConfiguration(clipping).buildUpon();
        }
        Object drmValue = map.get("drm");
        Map drmMap = drmValue instanceof Map ? (Map) drmValue : null;
        if (drmMap != null) {
            Object schemeValue = drmMap.get("scheme");
            String scheme = schemeValue instanceof String ? (String) schemeValue : null;
            UUID schemeUuid;
            // Three scheme strings are recognised. Any other or missing scheme leaves DRM unset,
            // and licenseUrl, headers and multiSession are then ignored.
            if (scheme != null) {
                switch (scheme) {
                    case "clearkey":
                        schemeUuid = DrmSchemes.CLEARKEY_UUID;
                        break;
                    case "widevine":
                        schemeUuid = DrmSchemes.WIDEVINE_UUID;
                        break;
                    case "playready":
                        schemeUuid = DrmSchemes.PLAYREADY_UUID;
                        break;
                    default:
                        schemeUuid = null;
                        break;
                }
            } else {
                schemeUuid = null;
            }
            if (schemeUuid != null) {
                DrmConfigurationBuilder drm = new DrmConfigurationBuilder(schemeUuid);
                Object licenseValue = drmMap.get("licenseUrl");
                String licenseUrl = licenseValue instanceof String ? (String) licenseValue : null;
                if (licenseUrl != null) {
                    drm.licenseUri = Uri.parse(licenseUrl);
                }
                Object drmHeadersValue = drmMap.get("headers");
                Map drmHeaders = drmHeadersValue instanceof Map ? (Map) drmHeadersValue : null;
                if (drmHeaders != null) {
                    // The license headers are copied into an immutable map.
                    drm.licenseRequestHeaders = ArrayImmutableMap.copyOf(drmHeaders);
                }
                Object multiSessionValue = drmMap.get("multiSession");
                Boolean multiSession = multiSessionValue instanceof Boolean ? (Boolean) multiSessionValue : null;
                if (multiSession != null) {
                    drm.multiSession = multiSession;
                }
                drmBuilder = new DrmConfiguration(drm).buildUpon();
            }
        }
        // A license uri is allowed only together with a scheme. Through the branch above,
        // licenseUri is set only after a scheme is chosen.
        Assertions.checkState(drmBuilder.licenseUri == null || drmBuilder.scheme != null);
        // The item gets a DRM configuration only when a scheme was chosen.
        LocalConfiguration localConfiguration = new LocalConfiguration(uri, null, drmBuilder.scheme != null ? new DrmConfiguration(drmBuilder) : null, null, list, null, emptyImmutableList, -9223372036854775807L);
        MediaItem mediaItem = new MediaItem(mediaId == null ? "" : mediaId, new ClippingProperties(clippingBuilder), localConfiguration, new LiveConfiguration(liveBuilder), metadata == null ? MediaMetadata.EMPTY : metadata, requestMetadata);
        // When no start position is given, the player receives the -9223372036854775807 value, the
        // same one that onPlaybackStateChanged compares the duration against.
        player.setMediaItem(mediaItem, startPositionMs != null ? startPositionMs.longValue() : -9223372036854775807L);
        // playWhenReady is set before prepare, so playback can begin as soon as the player is
        // ready.
        player.setPlayWhenReady(playWhenReady);
        player.prepare();
        // "loading" is reported right after prepare, before any state callback arrives.
        sendEvent(MapFactory.of(new KeyValuePair("event", "state"), new KeyValuePair("state", "loading")));
    }

    @Override
    public final void onPlaybackStateChanged(int playbackState) {
        if (playbackState != 1) {
            if (playbackState != 2) {
                if (playbackState != 3) {
                    if (playbackState != 4) {
                        return;
                    }
                    // Completion stops the position ticks before the event is posted.
                    mainHandler.removeCallbacks(positionUpdater);
                    Map singletonMap = Collections.singletonMap("event", "completed");
                    sendEvent(singletonMap);
                    return;
                }
                StateHolder stateHolder = this.stateHolder;
                ExoMediaPlayer player = this.player;
                // Stores the player's current state in stateHolder before the initialized event is
                // built.
                stateHolder.record(player.getState());
                VideoSizeInfo videoSize = getVideoSize();
                int width = ((Number) videoSize.first).intValue();
                int height = ((Number) videoSize.second).intValue();
                int rotation = videoSize.third.intValue();
                TextureRegistry.SurfaceProducer producer = this.surfaceProducer;
                // textureId is null when there is no producer or when the producer id is negative.
                long producerId = producer != null ? producer.id() : -1L;
                Long textureId = producerId >= 0L ? Long.valueOf(producerId) : null;
                // A duration equal to the -9223372036854775807 value is reported as 0.
                long durationMs = player.getDuration() != -9223372036854775807L ? player.getDuration() : 0L;
                ArrayList tracks = ListUtil.toArrayList(player.getCurrentTracks());
                // This is sent every time state 3 is entered, for example again after buffering
                // ends, not only on the first load.
                Map mapOf = MapFactory.of(new KeyValuePair("event", "initialized"), new KeyValuePair("textureId", textureId), new KeyValuePair("durationMs", Long.valueOf(durationMs)), new KeyValuePair("width", Integer.valueOf(width)), new KeyValuePair("height", Integer.valueOf(height)), new KeyValuePair("rotation", Integer.valueOf(rotation)), new KeyValuePair("isLive", Boolean.valueOf(player.isCurrentMediaItemLive())), new KeyValuePair("tracks", tracks));
                sendEvent(mapOf);
                // Follows with the play state taken from isPlaying.
                sendEvent(MapFactory.of(new KeyValuePair("event", "state"), new KeyValuePair("state", player.isPlaying() ? "playing" : "paused")));
                return;
            }
            sendEvent(MapFactory.of(new KeyValuePair("event", "state"), new KeyValuePair("state", "buffering")));
            return;
        }
        sendEvent(MapFactory.of(new KeyValuePair("event", "state"), new KeyValuePair("state", "idle")));
    }

    /**
     * Events are not sent inline. Each map is wrapped in a TaskRunnable with this player and
     * posted to the main looper.
     */
    public final void sendEvent(Map data) {
        TaskRunnable taskRunnable = new TaskRunnable(15, this, data);
        this.mainHandler.post(taskRunnable);
    }

    /**
     * Returns width, height and rotation as reported to listeners, adjusted depending on whether
     * the surface producer applies rotation itself.
     */
    public final VideoSizeInfo getVideoSize() {
        ExoMediaPlayer player = this.player;
        player.verifyApplicationThread();
        VideoSize videoSize = player.videoSize;
        int width = videoSize.width;
        int height = videoSize.height;
        Object handlesResult;
        try {
            TextureRegistry.SurfaceProducer producer = this.surfaceProducer;
            // A missing producer, or a call that throws, is treated as handling crop and rotation,
            // so the value falls back to true.
            handlesResult = producer != null ? Boolean.valueOf(producer.handlesCropAndRotation()) : null;
        } catch (Throwable th) {
            handlesResult = kotlin.ResultKt.createFailure(th);
        }
        Boolean handles = (Boolean) (handlesResult instanceof Result.Failure ? null : handlesResult);
        boolean handlesCropAndRotation = handles != null ? handles.booleanValue() : true;
        int rotation;
        // Rotation is read from the video format only when the producer does not handle it. A
        // missing format or a thrown error gives 0.
        if (!handlesCropAndRotation) {
            Object rotationResult;
            try {
                player.verifyApplicationThread();
                Format format = player.videoFormat;
                rotationResult = format != null ? Integer.valueOf(format.rotationDegrees) : null;
            } catch (Throwable th) {
                rotationResult = kotlin.ResultKt.createFailure(th);
            }
            Integer rotationDegrees = (Integer) (rotationResult instanceof Result.Failure ? null : rotationResult);
            rotation = rotationDegrees != null ? rotationDegrees.intValue() : 0;
        } else {
            rotation = 0;
        }
        // Swap the reported dimensions when the frame is rotated a quarter turn and the producer does not rotate it itself
        boolean quarterTurn = rotation == 90 || rotation == 270;
        // Example: a 1920x1080 format rotated 90 with a producer that does not handle it reports
        // 1080x1920 and rotation 90. With a producer that handles it, the result is 1920x1080 and
        // rotation 0.
        int reportedWidth = !handlesCropAndRotation && quarterTurn ? height : width;
        int reportedHeight = handlesCropAndRotation || !quarterTurn ? height : width;
        return new VideoSizeInfo(reportedWidth, reportedHeight, rotation);
    }

    @Override
    public final void onPlayerError(PlaybackException error) {
        String code;
        switch (error.errorCode) {
            case 2001:
            case 2002:
                code = "network";
                break;
            case 2005:
                code = "notFound";
                break;
            case 2006:
                code = "permission";
                break;
            case 3003:
            case 4005:
                code = "unsupportedFormat";
                break;
            case 4001:
            case 4003:
                code = "decoder";
                break;
            case 6000:
            case 6004:
                code = "drm";
                break;
            default:
                code = "unknown";
                break;
        }
        String errorMessage = error.getMessage();
        // When the error has no message, the error detail is used instead, so message and detail
        // can be equal.
        String message = errorMessage == null ? error.getErrorDetail() : errorMessage;
        sendEvent(MapFactory.of(new KeyValuePair("event", "error"), new KeyValuePair("code", code), new KeyValuePair("message", message), new KeyValuePair("detail", error.getErrorDetail()), new KeyValuePair("platformCode", error.errorCode)));
    }

    @Override
    public final void onTracksChanged(Tracks tracks) {
        // Every track change sends the full converted list, not a difference.
        ArrayList trackList = ListUtil.toArrayList(tracks);
        sendEvent(MapFactory.of(new KeyValuePair("event", "tracks"), new KeyValuePair("tracks", trackList)));
    }

    @Override
    public final void onIsPlayingChanged(boolean isPlaying) {
        // The state event goes first. Any positionTimer is cancelled whether playback starts or
        // stops.
        sendEvent(MapFactory.of(new KeyValuePair("event", "state"), new KeyValuePair("state", isPlaying ? "playing" : "paused")));
        Timer timer = positionTimer;
        if (timer != null) {
            timer.cancel();
        }
        if (isPlaying) {
            // Removing before posting keeps at most one updater queued, even if isPlaying is
            // reported as true several times in a row.
            mainHandler.removeCallbacks(positionUpdater);
            mainHandler.post(positionUpdater);
            return;
        }
        mainHandler.removeCallbacks(positionUpdater);
    }

    @Override
    public final void onVideoSizeChanged(VideoSize videoSize) {
        // The size is recomputed with getVideoSize instead of being read from the argument, so the
        // rotation swap applies. The producer is resized to the reported dimensions.
        VideoSizeInfo videoSizeInfo = getVideoSize();
        int width = ((Number) videoSizeInfo.first).intValue();
        int height = ((Number) videoSizeInfo.second).intValue();
        int rotation = videoSizeInfo.third.intValue();
        TextureRegistry.SurfaceProducer producer = surfaceProducer;
        if (producer != null) {
            producer.setSize(width, height);
        }
        sendEvent(MapFactory.of(new KeyValuePair("event", "size"), new KeyValuePair("width", Integer.valueOf(width)), new KeyValuePair("height", Integer.valueOf(height)), new KeyValuePair("rotation", Integer.valueOf(rotation))));
    }

    @Override
    public final void onListen(Object arguments, EventStreamSink eventSink) {
        // The listen arguments are ignored, and only the sink is kept.
        this.eventSink = eventSink;
    }

    /**
     * Only a real Boolean counts. The string "true", for example, falls back to defaultValue.
     */
    public final boolean getBooleanOption(String key, boolean defaultValue) {
        Object value = creationParams.get(key);
        Boolean option = value instanceof Boolean ? (Boolean) value : null;
        if (option != null) {
            return option;
        }
        return defaultValue;
    }

    /**
     * Detaches events, reporter, state and session first, then runs the player's release steps,
     * and releases the surface producer last.
     */
    public final void dispose() {
        mainHandler.removeCallbacks(this.positionUpdater);
        this.eventChannel.setStreamHandler(null);
        eventSink = null;
        positionReporter.enabled = false;
        stateHolder.clear();
        // Removes the registry entry by id even when none was registered.
        UMediaService.sessions.remove(Integer.valueOf(playerId));
        MediaInstance mediaInstance = this.mediaSession;
        if (mediaInstance != null) {
            // Errors from removing or releasing the session are swallowed, so the player release
            // below still runs.
            try {
                synchronized (MediaInstance.LOCK) {
                    MediaInstance.INSTANCES.remove(mediaInstance.session.id);
                }
                mediaInstance.session.release();
            } catch (Exception ignored) {
            }
        }
        this.mediaSession = null;
        // The listener is removed before the release steps, so state changes made while masking
        // are not turned into events.
        this.player.removeListener(this);
        // Release sequence of the underlying player
        ExoMediaPlayer player = this.player;
        // The log line holds the player's identity hash and the registered module string, which is
        // read under the class lock.
        StringBuilder builder = new StringBuilder("Release ").append(Integer.toHexString(System.identityHashCode(player)))
                .append(" [AndroidXMedia3/1.11.0] [").append(Util.INFO).append("] [");
        String registeredModules;
        synchronized (MediaLibraryInfo.class) {
            registeredModules = MediaLibraryInfo.registeredModules;
        }
        MiscUtil.logInfo("ExoPlayerImpl", builder.append(registeredModules).append("]").toString());
        player.verifyApplicationThread();
        player.becomingNoisyManager.setEnabled(false);
        player.wakeLockManager.setStayAwake(false);
        player.wifiLockManager.setStayAwake(false);
        SuppressionDeviceCallback suppressionDeviceCallback = player.suppressionDeviceCallback;
        if (suppressionDeviceCallback != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            suppressionDeviceCallback.disable();
        }
        PlayerObserver playerObserver = player.playerObserver;
        playerObserver.handler.clearMessages();
        playerObserver.player.removeListener(playerObserver.listener);
        InternalPlayer internalPlayer = player.internalPlayer;
        boolean releasedInTime;
        // The internal player is released only if it is not already released and its playback
        // thread is alive. A message carrying a ConditionVariable is posted, and this thread
        // blocks up to 500 ms for the condition to open.
        if (!internalPlayer.released && internalPlayer.playbackLooper.getThread().isAlive()) {
            internalPlayer.released = true;
            ConditionVariable condition = new ConditionVariable();
            internalPlayer.handler.obtainMessage(7, condition).sendToTarget();
            releasedInTime = condition.block(500L);
        } else {
            releasedInTime = true;
        }
        // If the wait times out, the listeners get one more event before they are released.
        if (!releasedInTime) {
            player.listeners.sendEvent(10, new ListenerEventInvoker(23));
        }
        player.listeners.release();
        player.playbackInfoHandler.clearMessages();
        BandwidthMeter bandwidthMeter = player.bandwidthMeter;
        EventDispatcher analyticsCollector = player.analyticsCollector;
        CopyOnWriteArrayList meterListeners = (CopyOnWriteArrayList) bandwidthMeter.eventDispatcher.listeners;
        // Removes only the entries whose listener is the analytics collector, marking each one
        // released. CopyOnWriteArrayList allows removal while it is being iterated.
        for (ListenerEntry entry : (CopyOnWriteArrayList<ListenerEntry>) meterListeners) {
            if (entry.listener == analyticsCollector) {
                entry.released = true;
                meterListeners.remove(entry);
            }
        }
        PlaybackInfo playbackInfo = player.playbackInfo;
        // A playback info that is sleeping for offload is first replaced by a copy with an
        // estimated position.
        if (playbackInfo.sleepingForOffload) {
            playbackInfo = playbackInfo.copyWithEstimatedPosition();
            player.playbackInfo = playbackInfo;
        }
        // The state is masked to 1, the value onPlaybackStateChanged maps to idle. The loading
        // period becomes the current period, the buffered position is set to the current position,
        // and the total buffered duration is set to zero.
        PlaybackInfo idleInfo = ExoMediaPlayer.maskPlaybackState(playbackInfo, 1);
        player.playbackInfo = idleInfo;
        PlaybackInfo loadingInfo = idleInfo.copyWithLoadingMediaPeriodId(idleInfo.periodId);
        player.playbackInfo = loadingInfo;
        loadingInfo.bufferedPositionUs = loadingInfo.positionUs;
        player.playbackInfo.totalBufferedDurationUs = 0L;
        EventDispatcher collector = player.analyticsCollector;
        HandlerWrapper collectorHandler = collector.handler;
        // The SwitchRunnable runs on the collector's own handler, not on this thread.
        collectorHandler.post(new SwitchRunnable(8, collector));
        player.removeSurfaceCallbacks();
        // Only a surface the player owns is released here. The producer's surface is handled at
        // the end.
        Surface surface = player.ownedSurface;
        if (surface != null) {
            surface.release();
            player.ownedSurface = null;
        }
        player.currentCueGroup = CueGroup.EMPTY_TIME_ZERO;
        // released is set before the timeline check, so the check runs on an already-released
        // player.
        player.released = true;
        // For a non-empty timeline, asserts that the current period uid is still in the timeline.
        // The failure message includes the uid, the timeline class and its period count.
        if (!player.playbackInfo.timeline.isEmpty()) {
            PlaybackInfo currentInfo = player.playbackInfo;
            boolean periodFound = currentInfo.timeline.getIndexOfPeriod(currentInfo.periodId.periodUid) != -1;
            Locale locale = Locale.US;
            Object[] args = new Object[3];
            PlaybackInfo latestInfo = player.playbackInfo;
            args[0] = latestInfo.periodId.periodUid;
            args[1] = latestInfo.timeline.getClass().getName();
            args[2] = player.playbackInfo.timeline.getPeriodCount();
            Assertions.checkArgument(String.format(locale, "periodUid %s not found in timeline %s with size %d", args), periodFound);
        }
        // The producer is released after the player, as the last step.
        TextureRegistry.SurfaceProducer producer = surfaceProducer;
        if (producer != null) {
            producer.release();
        }
    }

    @Override
    public final void onCancel() {
        eventSink = null;
    }

    /**
     * Skips the update when the position is unchanged and the player is not playing. Paused at
     * 5000 ms twice, the second call sends nothing, while playing the same 5000 is still sent.
     * bufferedMs is included with each update.
     */
    public final void sendPositionUpdate() {
        ExoMediaPlayer player = this.player;
        long position = player.getCurrentPosition();
        if (position == lastPositionMs && !player.isPlaying()) {
            return;
        }
        lastPositionMs = position;
        Map map = MapFactory.of(new KeyValuePair("event", "position"), new KeyValuePair("positionMs", Long.valueOf(position)), new KeyValuePair("bufferedMs", Long.valueOf(player.getBufferedPosition())));
        sendEvent(map);
    }

    /**
     * The default comes first here and the key second, the reverse of getBooleanOption. Any Number
     * is truncated by intValue, so 2.9 becomes 2, and a non-number falls back to defaultValue.
     */
    public final int getIntOption(int defaultValue, String key) {
        Object value = creationParams.get(key);
        Number number = value instanceof Number ? (Number) value : null;
        if (number != null) {
            return number.intValue();
        }
        return defaultValue;
    }
}

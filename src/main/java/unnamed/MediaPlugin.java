/*
 * Keeps one UMediaPlayer per id in a map: create makes the player, stores it and answers with its
 * ids, and each later call looks the player up by "playerId" and acts on its player field. Every
 * branch except create, the I/O error and an unknown method falls through to one null success
 * reply.
 */
package unnamed;

import android.content.Context;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import io.flutter.view.TextureRegistry;

/**
 * The media plugin: on "u/media" the Dart side creates players, gives them their source, plays,
 * pauses, seeks, sets the speed and disposes them. Each player sends its events on
 * "u/media/events/" followed by its id.
 */
public final class MediaPlugin implements MethodCallHandler {
    public final Context context;
    public final BinaryMessenger messenger;
    public final TextureRegistry textureRegistry;
    public final Map<Integer, UMediaPlayer> players = new HashMap<>();
    public int lastPlayerId;

    public MediaPlugin(Context context, BinaryMessenger messenger, TextureRegistry textureRegistry) {
        this.context = context;
        this.messenger = messenger;
        this.textureRegistry = textureRegistry;
        new MethodChannelWrapper(messenger, "u/media").setMethodCallHandler(this);
    }

    /**
     * create takes the player's options (with "useTexture") and answers {playerId, textureId}; the
     * other calls name the player by "playerId".
     */
    @Override
    public void onMethodCall(MethodCallData call, MethodResultSink result) {
        if (call.method.equals("create")) {
            // Pre-increment, so ids start at 1 and are never reused within this plugin, even after
            // dispose.
            int playerId = ++lastPlayerId;
            Map creationParams = (Map) call.arguments;
            UMediaPlayer player = new UMediaPlayer(playerId, context, messenger, textureRegistry, creationParams,
                    Boolean.TRUE.equals(creationParams.get("useTexture")));
            players.put(playerId, player);
            result.success(MapFactory.of(new KeyValuePair("playerId", playerId),
                    new KeyValuePair("textureId", player.surfaceProducer == null ? null : player.surfaceProducer.id())));
            return;
        }
        // An unknown id gives null, so every call below except an unknown method throws
        // NullPointerException, which the channel answers with an error.
        UMediaPlayer player = players.get(call.argument("playerId"));
        switch (call.method) {
            case "setDataSource":
                Number startPositionMs = (Number) call.argument("startPositionMs");
                try {
                    player.setDataSource((Map) call.argument("source"), Boolean.TRUE.equals(call.argument("playWhenReady")),
                            startPositionMs == null ? null : startPositionMs.longValue());
                } catch (IOException e) {
                    result.error("io", e.getMessage(), null);
                    // Returns so that the success reply below is not sent as a second answer.
                    return;
                }
                break;
            case "play":
                player.player.play();
                break;
            case "pause":
                player.player.pause();
                break;
            case "seekTo":
                player.player.seekTo(((Number) call.argument("positionMs")).longValue());
                break;
            case "setSpeed":
                player.player.setPlaybackSpeed(((Number) call.argument("speed")).floatValue());
                break;
            case "dispose":
                // Removal comes first, so the id no longer resolves even if dispose throws.
                players.remove(player.playerId).dispose();
                break;
            default:
                result.notImplemented();
                return;
        }
        result.success(null);
    }
}

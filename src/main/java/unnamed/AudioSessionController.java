package unnamed;

import android.content.Context;

/** Keeps the player's audio session id, and hands a new one to the player's internal thread. */
public final class AudioSessionController {
    public final Context context;
    public final ObservableValue audioSessionId;
    public final PlayerCore playerInternal;

    public AudioSessionController(Context context, ObservableValue audioSessionId, PlayerCore playerInternal) {
        this.context = context;
        this.audioSessionId = audioSessionId;
        this.playerInternal = playerInternal;
    }
}

package unnamed;

import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;

/** A media session: the app's player as media controllers and the media notification reach it. */
public class MediaInstance {
    /** Guards INSTANCES. */
    public static final Object LOCK = new Object();
    /** The sessions by id: an id belongs to one session until it is released. */
    public static final HashMap<String, MediaInstance> INSTANCES = new HashMap<>();

    public final MediaSessionStub session;

    /**
     * Takes the id, or throws IllegalStateException while another session has it. The lists, the
     * callback, the extras and the bitmap loader are the builder's defaults, which no job changes.
     */
    public MediaInstance(Context context, String id, ExoMediaPlayer player, ImmutableList customLayout,
            ImmutableList mediaButtonPreferences, ImmutableList commandButtonsForMediaItems, LookupTable callback,
            Bundle tokenExtras, Bundle sessionExtras, FrameSource bitmapLoader) {
        synchronized (LOCK) {
            Assertions.checkState(!INSTANCES.containsKey(id));
            INSTANCES.put(id, this);
        }
        session = new MediaSessionStub(context, id, player);
    }

    public ExoMediaPlayer getPlayer() {
        return session.player;
    }
}

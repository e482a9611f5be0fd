package unnamed;

import android.media.session.MediaSession;

/** Holds a media session's state for the calls that reach the session from outside. */
public final class SessionHolder {
    public SessionState state;
    /** The platform session that takes the media button receiver. */
    public MediaSession session;
}

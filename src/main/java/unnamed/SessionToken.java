package unnamed;

import android.media.session.MediaSession;

/** A legacy media session's token: the platform's token, and the session's extra binder once known. */
public final class SessionToken {
    public final MediaSession.Token token;
    private SessionBinder extraBinder;

    public SessionToken(MediaSession.Token token) {
        this.token = token;
    }

    public SessionBinder getExtraBinder() {
        return extraBinder;
    }

    public void setExtraBinder(SessionBinder extraBinder) {
        this.extraBinder = extraBinder;
    }
}

package unnamed;

/** A controller of a media session, as its calls on the session name it: token is its own binder. */
public final class ConnectionTarget {
    public final SessionCallback token;

    public ConnectionTarget(SessionCallback token) {
        this.token = token;
    }
}

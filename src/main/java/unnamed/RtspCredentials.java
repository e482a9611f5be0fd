package unnamed;

/** The user name and password of an RTSP server. */
public final class RtspCredentials {
    public final String username;
    public final String password;

    public RtspCredentials(String username, String password) {
        this.username = username;
        this.password = password;
    }
}

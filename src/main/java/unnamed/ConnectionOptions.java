package unnamed;

/** What a controller asks for when it connects to a media session. */
public class ConnectionOptions {
}

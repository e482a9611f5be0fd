package unnamed;

/** A controller of a media session, as the session's requests name it. */
public class MediaRequest {
}

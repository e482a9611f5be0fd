package unnamed;

/** Told when an RTSP session fails. */
public interface RtspSessionListener {

    void onSessionError(String message, Throwable error);
}

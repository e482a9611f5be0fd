package unnamed;

import android.net.Uri;

import java.util.Map;

/** Takes the messages that arrive on an RTSP session's connection (TaskRunnable task 0) and the responses that go on from there. */
public final class RtspMessageListener {
    public final RtspSession session;

    public RtspMessageListener(RtspSession session) {
        this.session = session;
    }

    /** Queues a SETUP of each media section that names its track, then sets up the first; with none the session fails. */
    public void onDescribeResponse(RtspDescribeResponse response) {
        String contentBase = response.headers.get("Content-Base");
        Uri base = contentBase != null ? Uri.parse(contentBase) : session.uri;
        for (Object media : response.mediaDescriptions) {
            String control = ((Map<String, String>) media).get("control");
            if (control != null) {
                Uri track = Uri.parse(control);
                session.pendingSetups.add(control.equals("*") ? base : track.isAbsolute() ? track : Uri.withAppendedPath(base, control));
            }
        }
        if (session.pendingSetups.isEmpty()) {
            session.sessionListener.onSessionError("No playable track.", null);
            return;
        }
        session.continueSetup();
    }

    /** The session is paused: ready to play again. */
    public void onPauseResponse() {
        Assertions.checkState(session.state == 2);
        session.state = 1;
    }
}

package unnamed;

import android.net.Uri;
import android.util.SparseArray;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Objects;

/** The client side of an RTSP session: its id, credentials, pending requests by CSeq and its channel. */
public final class RtspSession {
    public final RtspSessionListener sessionListener;
    public final RtspMessageWriter messageChannel;
    /** Builds and sends this session's requests. */
    public final ListenerDispatcher sender = new ListenerDispatcher();
    public final SparseArray pendingRequests = new SparseArray();
    public String sessionId;
    public RtspCredentials credentials;
    public RtspAuthenticationInfo authentication;
    public Uri uri;
    /** -1 before the first SETUP, then 0 (init), 1 (ready, set up) and 2 (playing). */
    public int state = -1;
    /** Set once a 401 has been answered with credentials; a second 401 then fails. */
    public boolean authAttempted;
    public long sessionTimeoutMs = 60000;
    /** The position that playback waits to start from; unset (-9223372036854775807) when none. */
    public long pendingSeekPositionUs = -9223372036854775807L;
    public KeepAliveMonitor keepAliveMonitor;
    public RtspPlaybackListener playbackListener;
    /** The tracks still to be set up, and how many have been. */
    public final ArrayDeque<Uri> pendingSetups = new ArrayDeque<>();
    public int tracksSetUp;

    public RtspSession(RtspSessionListener sessionListener, RtspMessageWriter messageChannel) {
        this.sessionListener = sessionListener;
        this.messageChannel = messageChannel;
        sender.owner = this;
    }

    /** Sends SETUP for the next track, interleaved on the connection, or PLAY from the start once all are set up. */
    public void continueSetup() {
        Uri track = pendingSetups.poll();
        if (track == null) {
            sender.send(sender.buildRequest(6, sessionId, Collections.singletonMap("Range", "npt=0.000-"), uri));
            return;
        }
        state = 0;
        int channel = 2 * tracksSetUp++;
        String transport = "RTP/AVP/TCP;unicast;interleaved=" + channel + "-" + (channel + 1);
        sender.send(sender.buildRequest(10, sessionId, Collections.singletonMap("Transport", transport), track));
    }

    public void handleError(Exception error) {
        sessionListener.onSessionError(Objects.toString(error.getMessage(), ""), error);
    }
}

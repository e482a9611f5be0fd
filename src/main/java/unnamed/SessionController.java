package unnamed;

import android.os.Bundle;

/** A controller connected to a media session, as the media notification uses it. */
public interface SessionController {
    void addListener(MediaSessionCommandListener listener);

    void sendCustomCommand(String action, Bundle extras);
}

/*
 * Looks up a context's AudioManager from the platform's system services.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;

/** The audio manager of a context. */
public final class AudioManagers {

    private AudioManagers() {
    }

    public static AudioManager get(Context context) {
        // The cast is needed because getSystemService returns a plain Object.
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }
}

package unnamed;

import android.media.MediaFormat;

/** What a media codec is configured with: the format that it is given. */
public class ActivityBindingWrapper {
    public final MediaFormat format;

    public ActivityBindingWrapper(MediaFormat format) {
        this.format = format;
    }
}

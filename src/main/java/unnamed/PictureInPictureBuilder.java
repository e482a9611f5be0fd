package unnamed;

import android.app.PictureInPictureParams;

/** The API-level entry points for picture-in-picture parameters and notification channels. */
public final class PictureInPictureBuilder {

    private PictureInPictureBuilder() {
    }

    public static PictureInPictureParams.Builder create() {
        return new PictureInPictureParams.Builder();
    }

    /** Called before a channel is created: the callers check the API level, so nothing is left to prepare. */
    public static void prepareChannel() {
    }
}

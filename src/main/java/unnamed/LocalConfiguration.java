package unnamed;

import android.net.Uri;

import java.util.List;

/** Where a media item's content is and how it is decrypted. */
public final class LocalConfiguration {
    public final Uri uri;
    public final DrmConfiguration drmConfiguration;

    /** The app gives no MIME type, ads, stream keys, cache key or subtitles, and no image duration. */
    public LocalConfiguration(Uri uri, String mimeType, DrmConfiguration drmConfiguration, Object adsConfiguration,
            List streamKeys, String customCacheKey, ImmutableList subtitleConfigurations, long imageDurationMs) {
        this.uri = uri;
        this.drmConfiguration = drmConfiguration;
    }
}

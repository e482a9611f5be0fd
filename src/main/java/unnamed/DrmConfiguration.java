/*
 * Holds a media item's DRM settings, copied from a builder whose scheme must be set. buildUpon
 * turns them back into a builder so that they can be changed.
 */
package unnamed;

import android.net.Uri;

import java.util.Map;
import java.util.UUID;

/** How a media item's content is decrypted: the scheme, where its licence comes from and the request's headers. */
public final class DrmConfiguration {
    public final UUID scheme;
    public final Uri licenseUri;
    public final Map licenseRequestHeaders;
    public final boolean multiSession;

    public DrmConfiguration(DrmConfigurationBuilder builder) {
        // A builder without a scheme fails checkState here, so every configuration has a scheme.
        Assertions.checkState(builder.scheme != null);
        scheme = builder.scheme;
        licenseUri = builder.licenseUri;
        licenseRequestHeaders = builder.licenseRequestHeaders;
        multiSession = builder.multiSession;
    }

    public DrmConfigurationBuilder buildUpon() {
        DrmConfigurationBuilder builder = new DrmConfigurationBuilder(scheme);
        builder.licenseUri = licenseUri;
        // Only the reference to the headers map is passed on, so the configuration and the new
        // builder share one map.
        builder.licenseRequestHeaders = licenseRequestHeaders;
        builder.multiSession = multiSession;
        return builder;
    }
}

package unnamed;

import java.util.Map;
import java.util.UUID;

/** Builds a {@link DrmConfiguration}; without a scheme the item has no DRM. */
public final class DrmConfigurationBuilder {
    public UUID scheme;
    public android.net.Uri licenseUri;
    public Map licenseRequestHeaders = ArrayImmutableMap.EMPTY;
    public boolean multiSession;

    public DrmConfigurationBuilder() {
    }

    public DrmConfigurationBuilder(UUID scheme) {
        this.scheme = scheme;
    }
}

/*
 * Mutable holder of DRM request settings, with constructors that either apply defaults or leave
 * every field at its Java zero value.
 */
package unnamed;

import android.net.Uri;

import java.util.UUID;

public final class DrmRequestConfig {
    public boolean optional;
    public UUID sessionId;
    public boolean forceDefault;
    public Uri uri;
    public byte[] initData;
    public ImmutableMap licenseRequestHeaders;

    public boolean enabled;
    public ImmutableList supportedChannels;

    /**
     * Defaults are no license headers, enabled set to true, and no supported channels.
     */
    public DrmRequestConfig() {
        this.licenseRequestHeaders = ArrayImmutableMap.EMPTY;
        this.enabled = true;
        this.supportedChannels = ImmutableList.EMPTY;
    }

    public DrmRequestConfig(UUID sessionId) {
        this();
        this.sessionId = sessionId;
    }

    /**
     * Unlike the other constructors this sets no defaults, so headers and channels stay null and
     * enabled stays false.
     */
    public DrmRequestConfig(int i) {
    }
}

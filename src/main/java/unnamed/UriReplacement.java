package unnamed;

import android.net.Uri;

import java.util.Map;

/**
 * How a pathway clone's URIs differ from its base pathway's: another host (null to keep it), query
 * parameters to set, and the URI of a variant by its id, which wins over both.
 */
public final class UriReplacement {
    public final String host;
    public final Map<String, String> params;
    public final Map<String, Uri> perVariantUris;

    public UriReplacement(String host, Map<String, String> params, Map<String, Uri> perVariantUris) {
        this.host = host;
        this.params = params;
        this.perVariantUris = perVariantUris;
    }
}

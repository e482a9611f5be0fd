package unnamed;

import android.net.Uri;

import java.util.HashMap;

/** A variant or rendition of an HLS multivariant playlist: its format and its playlist URI on each pathway, by pathway id. */
public final class VariantEntry {
    public final Format format;
    public final HashMap<String, Uri> pathwayUris = new HashMap<>();

    public VariantEntry(Format format) {
        this.format = format;
    }
}

package unnamed;

import android.net.Uri;
import android.os.Handler;

import java.util.HashSet;
import java.util.Map;

/** The content steering state of an HLS stream: whether it is on, its current pathway and the meter of its throughput. */
public final class ContentSteering {
    public boolean active;
    public String pathwayId;
    public BandwidthMeter throughputMeter;
    /** The ids of the stream's pathways, clones included. */
    public final HashSet<String> pathwayIds = new HashSet<>();
    /** The VariantEntry of each variant and rendition of the multivariant playlist. */
    public ImmutableList variants = ImmutableList.EMPTY;
    public ImmutableList videoRenditions = ImmutableList.EMPTY;
    public ImmutableList audioRenditions = ImmutableList.EMPTY;
    public ImmutableList subtitleRenditions = ImmutableList.EMPTY;
    /** Holds the stream's PlaylistTracker. */
    public ValueHolder trackerHolder;
    /** How long the last steering manifest holds, in seconds. */
    public long ttl;
    /** Loads the steering manifest again, on the thread that made this. */
    public PlaylistLoader loader;
    public final Handler handler = new Handler(Util.currentLooper());

    /** Reloads the steering manifest after delayMs, or after the TTL when delayMs is unset (-9223372036854775807). */
    public void scheduleReload(long delayMs) {
        handler.postDelayed(loader::loadPlaylist, delayMs == -9223372036854775807L ? ttl * 1000 : delayMs);
    }

    /** uri on a pathway clone: the replacement's host (the port kept) and its query parameters over those of the same name. */
    public static Uri.Builder replaceUri(Uri uri, UriReplacement replacement) {
        Uri.Builder builder = uri.buildUpon();
        if (replacement.host != null) {
            builder.encodedAuthority(uri.getPort() == -1 ? replacement.host : replacement.host + ":" + uri.getPort());
        }
        if (!replacement.params.isEmpty()) {
            builder.clearQuery();
            for (String name : uri.getQueryParameterNames()) {
                if (!replacement.params.containsKey(name)) {
                    for (String value : uri.getQueryParameters(name)) {
                        builder.appendQueryParameter(name, value);
                    }
                }
            }
            for (Map.Entry<String, String> param : replacement.params.entrySet()) {
                builder.appendQueryParameter(param.getKey(), param.getValue());
            }
        }
        return builder;
    }

    /** Adds the clone URI and the base URI of each rendition that is on the clone's base pathway. */
    public static void addClonedRenditions(PathwayClone clone, ImmutableList renditions, ImmutableListBuilder clonedUris,
                                           ImmutableListBuilder baseUris) {
        for (Object rendition : renditions) {
            Uri baseUri = ((VariantEntry) rendition).pathwayUris.get(clone.baseId);
            if (baseUri != null) {
                clonedUris.add(replaceUri(baseUri, clone.uriReplacement).build());
                baseUris.add(baseUri);
            }
        }
    }
}

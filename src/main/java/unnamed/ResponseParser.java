/*
 * Reads the whole stream as UTF-8 JSON and builds a SteeringManifest from its TTL and its pathway
 * clones. Each clone has the base pathway it copies, its own id, and the URI replacement that
 * turns one into the other. A missing required key or a wrong type ends as a ParserException.
 */
package unnamed;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Parses an HLS content steering manifest (JSON) into a SteeringManifest. */
public final class ResponseParser {

    public SteeringManifest parse(InputStream stream) throws IOException {
        try {
            JSONObject json = new JSONObject(new String(ByteArrayReader.readStream(stream), StandardCharsets.UTF_8));
            ImmutableListBuilder clones = new ImmutableListBuilder(4);
            // PATHWAY-CLONES is optional; without it the loop runs zero times and the manifest
            // gets an empty clone list.
            JSONArray array = json.optJSONArray("PATHWAY-CLONES");
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject clone = array.getJSONObject(i);
                JSONObject replacement = clone.getJSONObject("URI-REPLACEMENT");
                JSONObject params = replacement.optJSONObject("PARAMS");
                // PARAMS, and PER-VARIANT-URIS below, are optional; when absent, their maps stay
                // empty rather than null.
                HashMap<String, String> queryParams = new HashMap<>();
                if (params != null) {
                    for (Iterator<String> names = params.keys(); names.hasNext(); ) {
                        String name = names.next();
                        queryParams.put(name, params.getString(name));
                    }
                }
                JSONObject variants = replacement.optJSONObject("PER-VARIANT-URIS");
                HashMap<String, Uri> perVariantUris = new HashMap<>();
                if (variants != null) {
                    for (Iterator<String> ids = variants.keys(); ids.hasNext(); ) {
                        String id = ids.next();
                        perVariantUris.put(id, Uri.parse(variants.getString(id)));
                    }
                }
                clones.add(new PathwayClone(clone.getString("BASE-ID"), clone.getString("ID"), new UriReplacement(replacement.optString("HOST", null), queryParams, perVariantUris)));
            }
            // TTL is required; getLong throws JSONException when it is missing, and the catch
            // turns that into a ParserException.
            return new SteeringManifest(json.getLong("TTL"), clones.build());
        } catch (JSONException e) {
            throw new ParserException("Malformed steering manifest", e);
        }
    }
}

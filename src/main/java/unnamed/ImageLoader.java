package unnamed;

import android.content.Context;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

/** Reads the bytes of an image source from the Dart side: {"kind": "bytes", "file", "asset" or "url", "value": ...}. */
public final class ImageLoader {
    public final Context context;

    public ImageLoader(Context context) {
        this.context = context;
    }

    /** The source's bytes, in value; an asset is one of the Flutter app's. */
    public ValueHolder resolveSource(Map source) throws IOException {
        Object value = source.get("value");
        String kind = (String) source.get("kind");
        if ("bytes".equals(kind)) {
            return new ValueHolder((byte[]) value);
        }
        InputStream stream;
        if ("file".equals(kind)) {
            stream = new FileInputStream((String) value);
        } else if ("asset".equals(kind)) {
            stream = context.getAssets().open("flutter_assets/" + value);
        } else if ("url".equals(kind)) {
            stream = new URL((String) value).openStream();
        } else {
            throw new IllegalArgumentException("Unknown image source " + kind);
        }
        try (InputStream input = stream) {
            return new ValueHolder(ByteArrayReader.readStream(input));
        }
    }
}

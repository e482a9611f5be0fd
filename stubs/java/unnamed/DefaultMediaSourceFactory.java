/*
 * Stand-in for media3's DefaultMediaSourceFactory: it makes no media source and reads no media; it
 * opens a source as media3's data sources would, which tells whether the source can be played.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public final class DefaultMediaSourceFactory {
    /** The data source factory: the context first, the HTTP data source factory second. */
    public final ResultSink dataSourceFactory;
    public final ExtractorsFactory extractorsFactory;

    public DefaultMediaSourceFactory(ResultSink dataSourceFactory, ExtractorsFactory extractorsFactory) {
        this.dataSourceFactory = dataSourceFactory;
        this.extractorsFactory = extractorsFactory;
    }

    /**
     * Opens an http(s) URL, an asset ("asset:///" and its path), or a file or content URI. A source
     * that is not there fails with 2005, one that may not be read with 2006, another failure with
     * 2000; the HTTP data source gives its own codes.
     */
    public InputStream open(Uri uri) throws PlaybackException {
        Context context = (Context) dataSourceFactory.first;
        String scheme = uri.getScheme();
        try {
            if ("http".equals(scheme) || "https".equals(scheme)) {
                return ((HttpFactory) dataSourceFactory.second).open(uri);
            }
            if ("asset".equals(scheme)) {
                return context.getAssets().open(uri.getPath().substring(1));
            }
            return context.getContentResolver().openInputStream(uri);
        } catch (FileNotFoundException e) {
            throw new PlaybackException("Source error", e, 2005);
        } catch (SecurityException e) {
            throw new PlaybackException("Source error", e, 2006);
        } catch (IOException e) {
            throw new PlaybackException("Source error", e, 2000);
        }
    }
}

package unnamed;

import android.webkit.ValueCallback;

/** Hands the outcome of a web archive save (the saved path, or null when it failed) to its saver. */
public final class WebArchiveMessage implements ValueCallback<String> {
    public final ArchiveSaver saver;

    public WebArchiveMessage(int kind, ArchiveSaver saver) {
        this.saver = saver;
    }

    @Override
    public void onReceiveValue(String path) {
        if (path == null) {
            saver.fail("archive_failed", "The WebView could not save the archive.");
        } else {
            saver.complete(path);
        }
    }
}

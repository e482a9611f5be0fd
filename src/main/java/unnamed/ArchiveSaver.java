package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Answers one createArchive call: with the bytes of the MHTML archive that the view saved to file,
 * or with an error, and "archive_timeout" when the save has not completed after TIMEOUT_MS. Only
 * the first outcome is answered; the file is deleted then.
 */
public final class ArchiveSaver {
    static final long TIMEOUT_MS = 30000;

    public final File file;
    public final MethodResultSink result;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final SwitchRunnable timeout = new SwitchRunnable(5, this);
    private boolean answered;

    /** The registry and the view are the createArchive call's; the saver needs only the file and the result. */
    public ArchiveSaver(Object registry, WebView view, File file, MethodResultSink result) {
        this.file = file;
        this.result = result;
        mainHandler.postDelayed(timeout, TIMEOUT_MS);
    }

    /** The archive is saved: answers its bytes. */
    public void complete(Object value) {
        if (!answer()) {
            return;
        }
        try {
            result.success(Files.readAllBytes(file.toPath()));
        } catch (IOException e) {
            result.error("archive_failed", e.toString(), null);
        } finally {
            file.delete();
        }
    }

    public void fail(String code, String message) {
        if (answer()) {
            file.delete();
            result.error(code, message, null);
        }
    }

    private boolean answer() {
        if (answered) {
            return false;
        }
        answered = true;
        mainHandler.removeCallbacks(timeout);
        return true;
    }
}

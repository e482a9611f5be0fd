package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs loads one at a time on its own thread and reports each on the thread that started it. */
public final class LoadRunner {
    public final ExecutorService executor;

    public LoadRunner(String threadName) {
        this.executor = Executors.newSingleThreadExecutor(runnable -> new Thread(runnable, threadName));
    }

    /**
     * The calling thread must have a looper. A failed load is reported and not retried, whatever
     * defaultMinRetryCount. Returns the elapsed realtime at the start.
     */
    public long startLoading(LoadTask task, IndexedCallback callback, int defaultMinRetryCount) {
        Handler handler = new Handler(Looper.myLooper());
        long startMs = SystemClock.elapsedRealtime();
        executor.execute(() -> {
            IOException error = null;
            try {
                task.load();
            } catch (IOException e) {
                error = e;
            }
            IOException loadError = error;
            handler.post(() -> {
                long nowMs = SystemClock.elapsedRealtime();
                if (loadError == null) {
                    callback.onLoadCompleted(task, nowMs, nowMs - startMs);
                } else {
                    callback.onLoadError(task, nowMs, nowMs - startMs, loadError);
                }
            });
        });
        return startMs;
    }
}

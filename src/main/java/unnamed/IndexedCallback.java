package unnamed;

import java.io.IOException;

/** Told how a load ended; kind 6 is the steering manifest loader of the PlaylistLoader in loader. */
public final class IndexedCallback {
    public final Object loader;

    public IndexedCallback(int kind) {
        this(kind, null);
    }

    public IndexedCallback(int kind, Object loader) {
        this.loader = loader;
    }

    /** Hands the loaded manifest to the loader's listener. */
    public void onLoadCompleted(LoadTask task, long elapsedRealtimeMs, long loadDurationMs) {
        ((PlaylistLoader) loader).listener.onSteeringManifest((SteeringManifest) task.result);
    }

    /** The pathways stay as the last manifest left them. */
    public void onLoadError(LoadTask task, long elapsedRealtimeMs, long loadDurationMs, IOException error) {
    }
}

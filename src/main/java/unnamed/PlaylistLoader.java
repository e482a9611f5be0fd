/*
 * Builds and starts content steering requests and converts finished loads into LoadEventInfo
 * records. loadPlaylist takes the base uri, adds the active pathway id and its measured throughput
 * as sorted query parameters, and hands a new LoadTask to loadRunner together with loaderCallback.
 * prepared, uri, variant and loadRunner are public state that must be set before that call.
 * buildLoadInfo copies a finished task's source statistics together with the timing values
 * supplied by the caller.
 */
package unnamed;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

public final class PlaylistLoader {
    public final DataSourceFactory dataSourceFactory;
    public final HandlerWrapper eventDispatcher;
    public final IndexedCallback loaderCallback;
    public PlaylistListener listener;
    public HandlerWrapper player;
    public LoadRunner loadRunner;
    public boolean prepared;
    public ListenerDispatcher tracker;
    public ValueHolder variant;
    public Uri uri;

    public PlaylistLoader(DataSourceFactory dataSourceFactory) {
        this.dataSourceFactory = dataSourceFactory;
        // The same callback object, built with argument 6 and bound to this loader, is passed to
        // every startLoading call.
        this.loaderCallback = new IndexedCallback(6, this);
        Looper looper = Util.currentLooper();
        // The handler is bound to whichever looper Util.currentLooper returns during construction,
        // not at load time.
        this.eventDispatcher = new HandlerWrapper(new Handler(looper, null));
    }

    /**
     * The uri, response headers and byte count come from the task's source as it stood at the end
     * of the load; elapsedRealtime and loadDuration are taken from the caller.
     */
    public static LoadEventInfo buildLoadInfo(LoadTask loadable, long elapsedRealtime, long loadDuration) {
        LoadEventInfoBuilder builder = new LoadEventInfoBuilder(loadable.taskId, loadable.dataSpec, elapsedRealtime);
        StatsSource source = loadable.source;
        builder.uri = source.lastOpenedUri;
        builder.responseHeaders = source.lastResponseHeaders;
        builder.loadDuration = loadDuration;
        builder.bytesLoaded = source.bytesRead;
        return new LoadEventInfo(builder);
    }

    public final void loadPlaylist() {
        // Requires a prior prepare; uri, variant and loadRunner must also be set, or the getClass
        // checks throw.
        Assertions.checkState(this.prepared);
        Uri uri = this.uri;
        uri.getClass();
        Uri.Builder builder = uri.buildUpon();
        Object[] objArr = new Object[4];
        objArr[0] = "_HLS_pathway";
        ValueHolder variant = this.variant;
        variant.getClass();
        ContentSteering pathway = (ContentSteering) variant.value;
        // Requesting with a steering state that is not active fails the state check before any
        // request is built.
        Assertions.checkState(pathway.active);
        String pathwayId = pathway.pathwayId;
        objArr[1] = pathwayId;
        objArr[2] = "_HLS_throughput";
        objArr[3] = String.valueOf(pathway.throughputMeter.getThroughput());
        Assertions.checkEntryNotNull("_HLS_pathway", pathwayId);
        String throughput = (String) objArr[3];
        Assertions.checkEntryNotNull("_HLS_throughput", throughput);
        // objArr holds alternating keys and values, so a count of 2 produces a two-entry map.
        ArrayImmutableMap queryParams = ArrayImmutableMap.create(2, objArr, null);
        // Copying into a TreeMap sorts by key, so _HLS_pathway always precedes _HLS_throughput in
        // the query string, whatever the source map's order.
        for (Map.Entry entry : new TreeMap<String, String>(queryParams).entrySet()) {
            builder.appendQueryParameter((String) entry.getKey(), (String) entry.getValue());
        }
        Map emptyMap = Collections.EMPTY_MAP;
        Uri requestUri = builder.build();
        requestUri.getClass();
        RequestSpec dataSpec = new RequestSpec(requestUri, 1, null, emptyMap, 0L, -1L, null, 0);
        ResponseParser parser = new ResponseParser();
        // Each load gets a fresh data source from the factory.
        LoadTask loadTask = new LoadTask(this.dataSourceFactory.createDataSource(), dataSpec, 8, parser);
        LoadRunner loadRunner = this.loadRunner;
        loadRunner.getClass();
        loadRunner.startLoading(loadTask, this.loaderCallback, 0);
    }
}

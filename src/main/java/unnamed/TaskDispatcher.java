/*
 * A Task whose invoke runs one of six actions on target, chosen by kind. The actions are: read a
 * ValueHolder value, read a StateHolder state, report a permission error, list tracked downloads,
 * refresh a PipController, or answer a pending call with notImplemented. The download listing
 * reads download ids from the u_system_downloads shared preferences and queries DownloadManager
 * for them. It returns {items: [...]} with one map per row. Any throwable is rethrown unchanged
 * through sneakyThrow, so checked exceptions escape without being declared.
 */
package unnamed;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;

public final class TaskDispatcher implements Task {
    /**
     * Values 0 to 4 pick a branch. Any other value treats target as a PendingCall.
     */
    public final int kind;

    public final Object target;

    public TaskDispatcher(int kind, Object target) {
        this.kind = kind;

        this.target = target;

    }

    @Override
    public final Object invoke() {
        try {
            switch (kind) {
                case 0: {
                    return ((ValueHolder) target).value;
                }
                case 1: {
                    return ((StateHolder) target).state;
                }
                case 2: {
                    ((MethodResultSink) target).error("permission_denied", "Storage permission denied", null);
                    return Unit.INSTANCE;
                }
                case 3: {
                    Context context = ((DownloadsPlugin) target).context;
                    context.getClass();
                    // Each preference key names a download and its Long value is the
                    // DownloadManager id. Values of other types are skipped: {"a": 12L, "b": "x"}
                    // keeps only a with id 12.
                    Map<String, ?> all = context.getSharedPreferences("u_system_downloads", Context.MODE_PRIVATE).getAll();
                    all.getClass();
                    ArrayList pairs = new ArrayList<>();
                    for (Map.Entry entry : all.entrySet()) {
                        String key = (String) entry.getKey();
                        Object value = entry.getValue();
                        Number number;
                        if (value instanceof Long) {
                            number = (Long) value;
                        } else {
                            number = null;
                        }
                        KeyValuePair pair;
                        if (number != null) {
                            Long downloadId = number.longValue();
                            pair = new KeyValuePair(key, downloadId);
                        } else {
                            pair = null;
                        }
                        if (pair != null) {
                            pairs.add(pair);
                        }
                    }
                    Map idsByKey = MapFactory.toMap(pairs);
                    Object items;
                    // With no stored ids, items is an empty list and DownloadManager is not
                    // queried.
                    if (idsByKey.isEmpty()) {
                        items = Collections.emptyList();
                    } else {
                        Iterable entries = idsByKey.entrySet();
                        int capacity = MapFactory.mapCapacity(CollectionUtils.collectionSizeOrDefault(entries));
                        // Sizes the reverse map for the entry count, but never below 16.
                        int initialCapacity = capacity < 16 ? 16 : capacity;
                        // The reverse map lets each cursor row, which carries only the id, find
                        // its preference key. If two keys share an id, the key met later in
                        // iteration order wins.
                        LinkedHashMap keysById = new LinkedHashMap<>(initialCapacity);
                        for (Map.Entry entry : (Iterable<Map.Entry>) entries) {
                            String key = (String) entry.getKey();
                            keysById.put(((Number) entry.getValue()).longValue(), key);
                        }
                        ArrayList downloads = new ArrayList<>();
                        Object systemService = context.getSystemService("download");
                        systemService.getClass();
                        DownloadManager manager = (DownloadManager) systemService;
                        DownloadManager.Query query = new DownloadManager.Query();
                        long[] ids = CollectionsKt.toLongArray(idsByKey.values());
                        // Rows come back only for ids DownloadManager still has. Ids it no longer
                        // knows produce no item.
                        Cursor cursor = manager.query(query.setFilterById(Arrays.copyOf(ids, ids.length)));
                        try {
                            while (cursor.moveToNext()) {
                                long id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                                int status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
                                String path = cursor.getString(cursor.getColumnIndexOrThrow("local_uri"));
                                int reason = cursor.getInt(cursor.getColumnIndexOrThrow("reason"));
                                if (path != null) {
                                    // A local_uri with the file: scheme is reduced to its
                                    // filesystem path. Other URIs are kept as strings, and null
                                    // stays null.
                                    if (path.startsWith("file:")) {
                                        path = Uri.parse(path).getPath();
                                    }
                                } else {
                                    path = null;
                                }
                                Object key = keysById.get(id);
                                KeyValuePair idPair = new KeyValuePair("id", key);
                                String state;
                                // Status mapping: pending becomes queued, running becomes running,
                                // paused becomes paused, successful becomes completed, and every
                                // other status becomes failed.
                                if (status != DownloadManager.STATUS_PENDING) {
                                    if (status != DownloadManager.STATUS_RUNNING) {
                                        if (status != DownloadManager.STATUS_PAUSED) {
                                            if (status != DownloadManager.STATUS_SUCCESSFUL) {
                                                state = "failed";
                                            } else {
                                                state = "completed";
                                            }
                                        } else {
                                            state = "paused";
                                        }
                                    } else {
                                        state = "running";
                                    }
                                } else {
                                    state = "queued";
                                }
                                KeyValuePair statePair = new KeyValuePair("state", state);
                                Long received = cursor.getLong(cursor.getColumnIndexOrThrow("bytes_so_far"));
                                KeyValuePair receivedPair = new KeyValuePair("received", received);
                                Long total = cursor.getLong(cursor.getColumnIndexOrThrow("total_size"));
                                KeyValuePair totalPair = new KeyValuePair("total", total);
                                KeyValuePair pathPair = new KeyValuePair("path", path);
                                String error;
                                // Error text is set only for STATUS_FAILED and appends the numeric
                                // reason. For example, reason 5 gives "DownloadManager reason 5".
                                if (status == DownloadManager.STATUS_FAILED) {
                                    error = "DownloadManager reason " + reason;
                                } else {
                                    error = null;
                                }
                                downloads.add(MapFactory.of(idPair, statePair, receivedPair, totalPair, pathPair, new KeyValuePair("error", error)));
                            }
                        } catch (Throwable e) {
                            // On any failure while reading rows, closeFinally closes the cursor
                            // with the failure as cause, and the failure then propagates. On
                            // success the cursor is closed by the call below.
                            try {
                                throw e;
                            } finally {
                                MiscUtils.closeFinally(cursor, e);
                            }
                        }
                        cursor.close();
                        items = downloads;
                    }
                    // The result is an immutable single-entry map.
                    Map result = Collections.singletonMap("items", items);
                    result.getClass();
                    return result;
                }
                case 4: {
                    ((PipController) target).refreshState();
                    return Unit.INSTANCE;
                }
                default: {
                    ((MethodResultSink) ((PendingCall) target).result).notImplemented();
                    return Unit.INSTANCE;
                }
            }
        } catch (Throwable thrown) {
            // sneakyThrow itself throws. This throw statement only satisfies the compiler and is
            // never reached.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown as is, even when
        // it is a checked exception.
        throw (T) thrown;
    }
}

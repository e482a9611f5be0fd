package unnamed;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.File;

/**
 * The downloads plugin on "u/downloads": it saves a file into Downloads, exports one to a content
 * URI, starts a system download that it tracks and lists the tracked ones, each on its worker
 * thread, and answers on the main thread.
 */
public final class DownloadsPlugin implements MethodCallHandler, PermissionResultListener {
    private static final int PERMISSION_REQUEST_CODE = 20911;

    public final Activity context;
    public final Handler worker;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** A save that waits for the storage permission, and its reply. */
    public Task waitingSave;
    public MethodResultSink waitingResult;

    public DownloadsPlugin(Activity context, BinaryMessenger messenger) {
        this.context = context;
        HandlerThread thread = new HandlerThread("u_downloads");
        thread.start();
        worker = new Handler(thread.getLooper());
        new MethodChannelWrapper(messenger, "u/downloads").setMethodCallHandler(this);
    }

    @Override
    public void onMethodCall(MethodCallData call, MethodResultSink result) {
        switch (call.method) {
            case "saveToDownloads": {
                String subdirectory = (String) call.argument("subdirectory");
                String name = (String) call.argument("name");
                String mimeType = (String) call.argument("mimeType");
                File file = new File((String) call.argument("path"));
                // With scoped storage the media store writes the file; otherwise the app writes it
                // into the public directory itself, which needs the storage permission.
                if (Build.VERSION.SDK_INT >= 29 && !Environment.isExternalStorageLegacy()) {
                    run(new FileSaveTask(this, subdirectory, name, mimeType, file), result);
                } else if (MiscUtil.getPermissionStatus(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == 0) {
                    run(new FileSaveTask(subdirectory, this, name, file, mimeType), result);
                } else {
                    waitingSave = new FileSaveTask(subdirectory, this, name, file, mimeType);
                    waitingResult = result;
                    MiscUtil.requestPermissionsCompat(context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
                }
                break;
            }
            case "exportFile":
                run(new FileCopyOrGattTask(this, Uri.parse((String) call.argument("uri")), (String) call.argument("path"), 1), result);
                break;
            case "startDownload":
                run(() -> startDownload(this, (String) call.argument("id"), (String) call.argument("url"),
                        (String) call.argument("title"), (String) call.argument("name")), result);
                break;
            case "listDownloads":
                run(new TaskDispatcher(3, this), result);
                break;
            default:
                result.notImplemented();
        }
    }

    /** Runs the task on the worker thread; its value, or its failure as "u_files", is the reply. */
    private void run(Task task, MethodResultSink result) {
        worker.post(() -> {
            Runnable reply;
            try {
                reply = new TaskRunnable(9, result, task.invoke());
            } catch (Exception e) {
                reply = new TaskRunnable(10, result, e);
            }
            mainHandler.post(reply);
        });
    }

    @Override
    public boolean handlePermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != PERMISSION_REQUEST_CODE || waitingSave == null) {
            return false;
        }
        if (grantResults.length > 0 && grantResults[0] == 0) {
            run(waitingSave, waitingResult);
        } else {
            new TaskDispatcher(2, waitingResult).invoke();
        }
        waitingSave = null;
        return true;
    }

    /**
     * Copies file into the shared Downloads collection, under Download/subdirectory, as a new
     * entry that the media store names (it adds a number to a name that is taken); returns the
     * entry's content URI.
     */
    public static Object saveToDownloads(DownloadsPlugin plugin, String subdirectory, String fileName, String mimeType, File file) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        values.put(MediaStore.MediaColumns.RELATIVE_PATH,
                subdirectory == null ? Environment.DIRECTORY_DOWNLOADS : Environment.DIRECTORY_DOWNLOADS + "/" + subdirectory);
        Uri uri = plugin.context.getContentResolver().insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
        return new FileCopyOrGattTask(plugin, uri, file.getPath(), 1).invoke();
    }

    /**
     * Has the DownloadManager fetch url into the public Downloads directory as fileName, shown with
     * title, and keeps its id under key in "u_system_downloads" for listDownloads; returns the id.
     */
    public static Object startDownload(DownloadsPlugin plugin, String key, String url, String title, String fileName) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url)).setTitle(title)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        long id = plugin.context.getSystemService(DownloadManager.class).enqueue(request);
        plugin.context.getSharedPreferences("u_system_downloads", 0).edit().putLong(key, id).apply();
        return id;
    }
}

/*
 * Drives the downloads plugin of a Flutter host activity through its u/downloads channel. DartSide
 * sends calls and collects replies the way the Dart side would. Each call idles the plugin's
 * worker looper and then the main looper, so replies are usually complete when call returns; a
 * reply waiting on a permission result is the exception. The tests cover legacy and MediaStore
 * saves, error and permission replies, exporting to a content URI, and DownloadManager downloads
 * that are tracked by key in shared preferences.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.DownloadManager;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import androidx.core.content.FileProvider;
import dartside.DartSide;
import dartside.Json;

@RunWith(RobolectricTestRunner.class)
public class DownloadsPluginTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The activity, bridge and source file are rebuilt before each test by startApp.
     */
    private HostActivity activity;
    private DartSide dart;
    private File report;

    @Before
    public void startApp() throws IOException {
        // Launching through the package's launch intent starts the same activity the app would
        // open.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        activity = Robolectric.buildActivity(HostActivity.class, launch).setup().get();
        // Binding to the engine's Dart executor means calls and replies travel over that engine's
        // messenger.
        dart = new DartSide(activity.getFlutterEngine().getDartExecutor());
        // Most saves copy this file, which holds "v1".
        report = write("report.pdf", "v1");
    }

    private File write(String name, String text) throws IOException {
        // Overwrites any existing file of the same name in the app's files directory.
        File file = new File(app.getFilesDir(), name);
        Files.writeString(file.toPath(), text);
        return file;
    }

    /** A call on u/downloads; its reply comes once the plugin's worker and then the main thread have run. */
    private DartSide.Reply call(String method, Map<String, Object> arguments) {
        DartSide.Reply reply = dart.call("u/downloads", method, arguments);
        // The worker is idled before the main looper, so work posted from the worker to the main
        // thread is run in the same call.
        shadowOf(activity.downloadsPlugin.worker.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
        return reply;
    }

    private DartSide.Reply save(String path) {
        // Every save uses the same name, MIME type and subdirectory "U"; only the source path
        // differs.
        return call("saveToDownloads", Map.of("path", path, "name", "report.pdf", "mimeType", "application/pdf", "subdirectory", "U"));
    }

    @Test
    public void savingTwiceIntoTheDownloadsDirectoryGivesTheSecondCopyANewName() throws IOException {
        // With legacy external storage, the plugin writes straight into the public Downloads
        // directory.
        ShadowEnvironment.setIsExternalStorageLegacy(true);
        // The permission is granted up front, so the save proceeds without asking.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "U");
        assertEquals(new File(directory, "report.pdf").getPath(), save(report.getPath()).result);
        // A second save under a taken name gets " (1)" inserted before the extension.
        assertEquals(new File(directory, "report (1).pdf").getPath(), save(report.getPath()).result);
        assertEquals("v1", Files.readString(new File(directory, "report (1).pdf").toPath()));
        // Both saved files are handed to the media scanner.
        assertEquals(Set.of(directory + "/report.pdf", directory + "/report (1).pdf"), ShadowMediaScannerConnection.getSavedPaths());
    }

    @Test
    public void withScopedStorageTheMediaStoreTakesTheFile() {
        ByteArrayOutputStream stored = new ByteArrayOutputStream();
        Uri entry = Uri.withAppendedPath(MediaStore.Downloads.EXTERNAL_CONTENT_URI, "1");
        // Bytes written to the entry URI are captured in stored. The insert is expected to give
        // back this entry.
        shadowOf(app.getContentResolver()).registerOutputStream(entry, stored);
        // Under scoped storage, the reply is the content URI rather than a file path.
        assertEquals(entry.toString(), save(report.getPath()).result);
        ContentValues values = shadowOf(app.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals("report.pdf", values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        // The relative path places the file under Download/U in the shared store.
        assertEquals("Download/U", values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        assertEquals("v1", stored.toString());
    }

    @Test
    public void aFailingSaveAnswersUFiles() {
        // The source does not exist, so the save fails. The reply carries code u_files and the
        // file-not-found message.
        String missing = app.getFilesDir() + "/missing.pdf";
        DartSide.Reply reply = save(missing);
        assertEquals("u_files", reply.code);
        assertEquals(missing + " (No such file or directory)", reply.message);
    }

    @Test
    public void aRefusedStoragePermissionAnswersPermissionDenied() {
        // Legacy storage without the permission granted, so the plugin has to ask for it.
        ShadowEnvironment.setIsExternalStorageLegacy(true);
        DartSide.Reply reply = save(report.getPath());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The reply stays open until the permission result arrives.
        assertFalse(reply.done);
        // -1 is PackageManager.PERMISSION_DENIED.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1});
        // The reply's string form lists kind, code, quoted message and details.
        assertEquals("error permission_denied \"Storage permission denied\" null", reply.toString());
    }

    @Test
    public void exportCopiesTheFileIntoTheContentUri() throws IOException {
        // The target starts longer than "v1" and ends as exactly "v1", so the export replaces all
        // the old content.
        File target = write("export.pdf", "an older and longer export");
        // The authority has to match the FileProvider declared for the app, or getUriForFile
        // fails.
        Uri uri = FileProvider.getUriForFile(app, "com.zallatia.u.u.fileprovider", target);
        // The reply is the target URI, compared in its JSON form.
        assertEquals(Json.print(uri.toString()), call("exportFile", Map.of("path", report.getPath(), "uri", uri.toString())).toString());
        assertEquals("v1", Files.readString(target.toPath()));
    }

    @Test
    public void listDownloadsGivesTheTrackedOnesAsTheDownloadManagerHasThem() {
        DownloadManager manager = app.getSystemService(DownloadManager.class);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse("https://example.com/map.zip"))
                .setDestinationUri(Uri.fromFile(new File(app.getExternalFilesDir(null), "map.zip")));
        long id = manager.enqueue(request);
        // The shadow request reports 512 of 2048 bytes, as if running.
        shadowOf(request).setStatus(DownloadManager.STATUS_RUNNING);
        shadowOf(request).setBytesSoFar(512);
        shadowOf(request).setTotalSize(2048);
        // No keys are tracked yet, so the list is empty even though the manager holds a download.
        assertEquals("{\"items\":[]}", call("listDownloads", null).toString());
        // u_system_downloads maps keys to download ids. The "note" entry is a string and does not
        // appear in the result, so only long entries are listed.
        app.getSharedPreferences("u_system_downloads", 0).edit().putLong("map", id).putString("note", "not an id").commit();
        Map<String, Object> item = new HashMap<>(Map.of("id", "map", "state", "running", "received", 512L, "total", 2048L,
                "path", app.getExternalFilesDir(null) + "/map.zip"));
        // Added with put because Map.of rejects null values.
        item.put("error", null);
        // The path comes from the request's destination URI, and the running status is reported as
        // "running".
        assertEquals(Map.of("items", List.of(item)), call("listDownloads", null).result);
    }

    @Test
    public void startDownloadFetchesTheUrlIntoDownloadsAndTracksItUnderTheKey() {
        // The reply's result is the DownloadManager id of the new request.
        DartSide.Reply started = call("startDownload", Map.of("id", "map", "url", "https://example.com/map.zip", "title", "Map", "name", "map.zip"));
        DownloadManager.Request request = shadowOf(app.getSystemService(DownloadManager.class)).getRequest((Long) started.result);
        assertEquals("https://example.com/map.zip Map", shadowOf(request).getUri() + " " + shadowOf(request).getTitle());
        // A pending download is listed with state "queued" and zero byte counts.
        shadowOf(request).setStatus(DownloadManager.STATUS_PENDING);
        // The test gave no destination, so the path is the public Downloads directory plus the
        // given name.
        Map<String, Object> item = new HashMap<>(Map.of("id", "map", "state", "queued", "received", 0L, "total", 0L,
                "path", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/map.zip"));
        item.put("error", null);
        assertEquals(Map.of("items", List.of(item)), call("listDownloads", null).result);
    }
}

/*
 * Copies a file into the public Downloads directory and returns the saved path, in one of two
 * modes fixed by which constructor ran. Kind 0 (the constructor taking the subdirectory first)
 * does the work here. It creates the optional subdirectory, picks a free file name, copies the
 * file, and asks MediaScannerConnection to index the result with the given MIME type. Kind 1
 * passes every argument to DownloadsPlugin.saveToDownloads instead.
 */
package unnamed;

import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;

public final class FileSaveTask implements Task {
    public final int kind;
    public final String subdirectory;

    public final DownloadsPlugin plugin;

    public final String fileName;

    public final File file;

    public final String mimeType;

    public FileSaveTask(DownloadsPlugin plugin, String subdirectory, String fileName, String mimeType, File file) {
        this.kind = 1;
        this.plugin = plugin;
        this.subdirectory = subdirectory;
        this.fileName = fileName;
        this.mimeType = mimeType;
        this.file = file;
    }

    public FileSaveTask(String subdirectory, DownloadsPlugin plugin, String fileName, File file, String mimeType) {
        this.kind = 0;
        this.subdirectory = subdirectory;
        this.plugin = plugin;
        this.fileName = fileName;
        this.file = file;
        this.mimeType = mimeType;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                if (subdirectory != null) {
                    directory = new File(directory, subdirectory);
                }
                // The mkdirs result is not checked, and it also returns normally when the
                // directory already exists.
                directory.mkdirs();
                File target = new File(directory, fileName);
                // Pick "name (n).ext" until the name is free
                if (target.exists()) {
                    int dotIndex = fileName.lastIndexOf('.');
                    String baseName;
                    // Only a dot after the first character splits off an extension. "report.pdf"
                    // becomes base "report" and extension ".pdf". ".nomedia" is treated as all
                    // base name, with no extension.
                    if (dotIndex > 0) {
                        baseName = fileName.substring(0, dotIndex);
                    } else {
                        baseName = fileName;
                    }

                    String extension = "";
                    if (dotIndex > 0) {
                        extension = fileName.substring(dotIndex);
                    }

                    int counter = 1;

                    // Tries suffixes from 1 upward and keeps the first name that is free. If
                    // "report.pdf" and "report (1).pdf" both exist, the copy is saved as "report
                    // (2).pdf".
                    while (target.exists()) {
                        target = new File(directory, baseName + " (" + counter + ')' + extension);
                        ++counter;
                    }
                }

                FileUtils.copyFile(file, target, 6);
                // The scan callback is null, so completion of the media scan is not observed. The
                // returned path is the name finally chosen, which may differ from fileName.
                MediaScannerConnection.scanFile(plugin.context, new String[]{target.getPath()}, new String[]{mimeType}, null);
                return target.getPath();
            }
            default:
                return DownloadsPlugin.saveToDownloads(plugin, subdirectory, fileName, mimeType, file);
        }
    }
}

package unnamed;

import android.os.Build;

/** Maps media values to the legacy session's forms. */
public final class CompatMapping {
    /** The platform version that the legacy items are built for. */
    public static final int compatVersion = Build.VERSION.SDK_INT;

    private CompatMapping() {
    }

    /** A folder type (0 mixed, 1 titles, 2 albums, 3 artists, 4 genres, 5 playlists, 6 years) as the Bluetooth folder type of the same number. */
    public static long toBluetoothFolderType(Integer folderType) {
        if (folderType < 0 || folderType > 6) {
            throw new IllegalArgumentException("Unrecognized FolderType: " + folderType);
        }
        return folderType;
    }
}

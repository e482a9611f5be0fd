/*
 * Stand-in for media3's MediaLibraryInfo: the media3 modules that the app runs, for the release
 * log line; here only the player stand-in.
 */
package unnamed;

public final class MediaLibraryInfo {
    public static String registeredModules = "media3.exoplayer (stand-in)";
}

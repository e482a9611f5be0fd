/*
 * Stand-in for media3's watch-only callback that suppresses playback while no suitable audio
 * output is connected: the stand-in player is on no watch, so it never makes one.
 */
package unnamed;

public final class SuppressionDeviceCallback {

    public void disable() {
    }
}

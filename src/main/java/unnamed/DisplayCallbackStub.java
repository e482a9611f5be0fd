/*
 * Receives virtual display pause and resume notifications and does nothing with either.
 */
package unnamed;

import android.hardware.display.VirtualDisplay;

public final class DisplayCallbackStub extends VirtualDisplay.Callback {
    @Override // android.hardware.display.VirtualDisplay.Callback
    public final void onPaused() {
    }

    @Override // android.hardware.display.VirtualDisplay.Callback
    public final void onResumed() {
    }
}

/*
 * Passes an InsetsSnapshot and the platform WindowInsets straight to WindowInsetsApi30Compat,
 * adding nothing.
 */
package unnamed;

import android.view.WindowInsets;

public class PlatformWindowInsets extends WindowInsetsApi30Compat {
    public PlatformWindowInsets(
            InsetsSnapshot host, WindowInsets platformInsets) {
        super(host, platformInsets);
    }

}

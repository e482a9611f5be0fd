package unnamed;

import android.view.WindowInsets;

/** The API-30 form of a window's insets snapshot: the snapshot it belongs to and the platform insets it wraps. */
public class WindowInsetsApi30Compat {
    public final InsetsSnapshot host;
    public final WindowInsets platformInsets;

    public WindowInsetsApi30Compat(InsetsSnapshot host, WindowInsets platformInsets) {
        this.host = host;
        this.platformInsets = platformInsets;
    }
}

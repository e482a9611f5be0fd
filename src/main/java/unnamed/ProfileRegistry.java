package unnamed;

import android.webkit.WebView;

import java.util.WeakHashMap;

/** The named profile of each WebView that has one, by the name that Dart gave. */
public final class ProfileRegistry {
    public static final WeakHashMap<WebView, String> profileNames = new WeakHashMap<>();

    private ProfileRegistry() {
    }
}

package unnamed;

import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/** The named profile of each WebView that has one, by the name that Dart gave. */
public final class ProfileRegistry {
    public static final WeakHashMap<WebView, String> profileNames = new WeakHashMap<>();

    private ProfileRegistry() {
    }

    /** The outcome of a profile request for Dart: {status, message}. */
    public static Map<String, Object> errorResult(String status, String message) {
        Map<String, Object> result = new HashMap<>();
        result.put("status", status);
        result.put("message", message);
        return result;
    }
}

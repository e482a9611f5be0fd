/*
 * Stand-in for androidx.webkit's WebViewFeature (androidx.webkit is not on Maven Central): which
 * features the WebView provider supports. The provider stand-in (WebViewCompatBridge) has all
 * that the app asks for; a test may take one away to run the app's other branch.
 */
package unnamed;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class WebFeatures {
    public static final Set<String> supported = new HashSet<>(List.of(
            "DOCUMENT_START_SCRIPT", "WEB_MESSAGE_LISTENER", "MULTI_PROFILE", "JS_INJECTION_IN_FRAME_AND_WORLD",
            "DELETE_BROWSING_DATA"));
    public static final FeatureCheck webMessageListener = new FeatureCheck("WEB_MESSAGE_LISTENER");
    public static final FeatureCheck multiProfile = new FeatureCheck("MULTI_PROFILE");

    private WebFeatures() {
    }

    public static boolean isFeatureSupported(String feature) {
        return supported.contains(feature);
    }

    /** What androidx.webkit throws when the provider lacks a feature that a call needs. */
    public static UnsupportedOperationException unsupportedOperation() {
        return new UnsupportedOperationException(
                "This method is not supported by the current version of the framework and the current WebView APK");
    }
}

package unnamed;

import org.chromium.support_lib_boundary.ProfileStoreBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface;
import org.chromium.support_lib_glue.SupportLibWebViewProvider;

/** The WebView provider's support-library factory, through which the app reaches its profiles and storage. */
public final class ProviderHolder {
    public static final WebViewProviderFactoryBoundaryInterface factory = new SupportLibWebViewProvider();
    /** The factory's profile store, once fetched. */
    public static ProfileStoreBoundaryInterface profileStore;

    private ProviderHolder() {
    }
}

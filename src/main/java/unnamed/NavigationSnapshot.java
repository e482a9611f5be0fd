package unnamed;

import android.os.Bundle;
import android.webkit.WebView;

/** A view's saved navigation state, with the profile key and content-rules state that it was saved under. */
public final class NavigationSnapshot {
    public final String key;
    public final boolean flag;
    public final Bundle bundle;

    public NavigationSnapshot(WebView view, Bundle bundle) {
        this.key = WebViewRegistry.profileKeyOf(view);
        this.flag = view instanceof ManagedWebView && ((ManagedWebView) view).rulesEnabled;
        this.bundle = bundle;
    }
}

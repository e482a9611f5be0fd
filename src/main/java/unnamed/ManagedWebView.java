package unnamed;

import android.webkit.WebView;

import java.util.List;

/**
 * The WebView that Dart creates (ContentRuleWebView.createWebView): its custom schemes, content
 * rules and privacy mode. Destroying it drops what its API registered on it.
 */
public class ManagedWebView extends WebView {
    public final ContentRuleWebView api;
    public boolean incognito;
    public List customSchemes;
    public List<ContentRule> contentRules;
    /** Whether content rules are installed; a navigation state restores only under the same value. */
    public boolean rulesEnabled;
    /** The resources that Dart serves to it, once configured. */
    public ResourceConfig config;

    public ManagedWebView(ContentRuleWebView api) {
        super(api.holder.context);
        this.api = api;
    }

    @Override
    public void destroy() {
        api.cleanUp(this);
        ContentRuleWebView.cleanUpView(this);
        super.destroy();
    }
}

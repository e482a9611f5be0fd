/*
 * Stand-in for Chromium's support-library boundary of the WebView provider's factory (Chromium is
 * not on Maven Central). org.chromium.support_lib_glue.SupportLibWebViewProvider implements it.
 */
package org.chromium.support_lib_boundary;

import android.webkit.WebStorage;

public interface WebViewProviderFactoryBoundaryInterface {
    ProfileStoreBoundaryInterface getProfileStore();

    /** The support-library side of a framework WebStorage. */
    WebStorageBoundaryInterface convertWebStorage(WebStorage webStorage);
}

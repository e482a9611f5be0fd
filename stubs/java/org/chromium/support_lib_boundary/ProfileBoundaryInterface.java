/*
 * Stand-in for Chromium's support-library boundary of a WebView profile (Chromium is not on Maven
 * Central). org.chromium.support_lib_glue.SupportLibWebViewProvider implements it.
 */
package org.chromium.support_lib_boundary;

import android.webkit.WebStorage;

public interface ProfileBoundaryInterface {
    WebStorage getWebStorage();
}

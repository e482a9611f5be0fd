/*
 * Stand-in for Chromium's support-library boundary of one WebView (Chromium is not on Maven
 * Central): the web message listeners of the page's own world and the view's profile.
 * unnamed.WebViewCompatBridge.PageState implements it.
 */
package org.chromium.support_lib_boundary;

import java.lang.reflect.InvocationHandler;

public interface WebViewProviderBoundaryInterface {
    /** listener answers the calls of a web message listener (onPostMessage). */
    void addWebMessageListener(String jsObjectName, String[] allowedOriginRules, InvocationHandler listener);

    void removeWebMessageListener(String jsObjectName);

    void setProfile(String profileName);
}

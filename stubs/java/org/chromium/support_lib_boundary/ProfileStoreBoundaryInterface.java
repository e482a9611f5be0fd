/*
 * Stand-in for Chromium's support-library boundary of the WebView's profile store (Chromium is not
 * on Maven Central). org.chromium.support_lib_glue.SupportLibWebViewProvider implements it.
 */
package org.chromium.support_lib_boundary;

public interface ProfileStoreBoundaryInterface {
    /** The profile of that name, created when there is none. */
    ProfileBoundaryInterface getOrCreateProfile(String name);
}

/*
 * Stand-in for Chromium's support-library boundary of the WebView's profile store (Chromium is not
 * on Maven Central). org.chromium.support_lib_glue.SupportLibWebViewProvider implements it.
 */
package org.chromium.support_lib_boundary;

import java.util.List;

public interface ProfileStoreBoundaryInterface {
    List<String> getAllProfileNames();

    /** Deletes the profile and its data; false when there is no such profile. */
    boolean deleteProfile(String name);

    /** The profile of that name, created when there is none. */
    ProfileBoundaryInterface getOrCreateProfile(String name);
}

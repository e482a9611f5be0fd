/*
 * Stand-in for Chromium's support-library boundary of a WebStorage, which androidx.webkit calls
 * (Chromium is not on Maven Central). org.chromium.support_lib_glue.SupportLibWebViewProvider
 * implements it.
 */
package org.chromium.support_lib_boundary;

import java.util.concurrent.Executor;

public interface WebStorageBoundaryInterface {
    /** Deletes all browsing data of the storage's profile, then runs doneCallback on executor. */
    void deleteBrowsingData(Executor executor, Runnable doneCallback);

    /** Deletes the browsing data of a site, then runs doneCallback on executor; returns the site. */
    String deleteBrowsingDataForSite(String domainOrUrl, Executor executor, Runnable doneCallback);
}

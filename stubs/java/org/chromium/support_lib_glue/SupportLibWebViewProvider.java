/*
 * Stand-in for the support-library side of the Chromium WebView provider (Chromium is not on
 * Maven Central): there is no Chromium here. Its profile store gives each profile name its own
 * WebStorage, and it deletes browsing data through the framework WebStorage that it is given. A
 * test or the runner sets up the profiles that the app lists and deletes.
 */
package org.chromium.support_lib_glue;

import android.webkit.WebStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import org.chromium.support_lib_boundary.ProfileBoundaryInterface;
import org.chromium.support_lib_boundary.ProfileStoreBoundaryInterface;
import org.chromium.support_lib_boundary.WebStorageBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface;

public class SupportLibWebViewProvider implements WebViewProviderFactoryBoundaryInterface, ProfileStoreBoundaryInterface {
    private final Map<String, WebStorage> profiles = new HashMap<>();

    @Override
    public ProfileStoreBoundaryInterface getProfileStore() {
        return this;
    }

    @Override
    public ProfileBoundaryInterface getOrCreateProfile(String name) {
        WebStorage storage = profiles.computeIfAbsent(name, key -> new WebStorage());
        return () -> storage;
    }

    @Override
    public List<String> getAllProfileNames() {
        return new ArrayList<>(profiles.keySet());
    }

    @Override
    public boolean deleteProfile(String name) {
        return profiles.remove(name) != null;
    }

    @Override
    public WebStorageBoundaryInterface convertWebStorage(WebStorage webStorage) {
        return new WebStorageBoundaryInterface() {
            @Override
            public void deleteBrowsingData(Executor executor, Runnable doneCallback) {
                webStorage.deleteAllData();
                executor.execute(doneCallback);
            }

            @Override
            public String deleteBrowsingDataForSite(String domainOrUrl, Executor executor, Runnable doneCallback) {
                webStorage.deleteOrigin(domainOrUrl);
                executor.execute(doneCallback);
                return domainOrUrl;
            }
        };
    }
}

/* Stand-in for ARCore's Config: the modes a session is configured with. */
package com.google.ar.core;

public class Config {
    public enum DepthMode { DISABLED, AUTOMATIC }

    public enum GeospatialMode { DISABLED, ENABLED }

    public enum SemanticMode { DISABLED, ENABLED }

    public enum CloudAnchorMode { DISABLED, ENABLED }

    GeospatialMode geospatialMode = GeospatialMode.DISABLED;
    CloudAnchorMode cloudAnchorMode = CloudAnchorMode.DISABLED;
    AugmentedImageDatabase augmentedImageDatabase;

    /**
     * The session goes unused here, whereas ARCore's Config builds its native settings from it.
     */
    public Config(Session session) {
    }

    public Config setGeospatialMode(GeospatialMode mode) {
        geospatialMode = mode;
        return this;
    }

    public Config setAugmentedImageDatabase(AugmentedImageDatabase database) {
        augmentedImageDatabase = database;
        return this;
    }

    public AugmentedImageDatabase getAugmentedImageDatabase() {
        return augmentedImageDatabase;
    }

    public Config setCloudAnchorMode(CloudAnchorMode mode) {
        cloudAnchorMode = mode;
        return this;
    }
}

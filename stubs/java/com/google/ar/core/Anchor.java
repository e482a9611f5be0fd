/* Stand-in for ARCore's Anchor, and the states of the requests that make one. */
package com.google.ar.core;

public class Anchor {
    public enum CloudAnchorState { SUCCESS, ERROR_INTERNAL, ERROR_NOT_AUTHORIZED }

    public enum TerrainAnchorState { SUCCESS, ERROR_INTERNAL, ERROR_NOT_AUTHORIZED, ERROR_UNSUPPORTED_LOCATION }

    public enum RooftopAnchorState { SUCCESS, ERROR_INTERNAL, ERROR_NOT_AUTHORIZED, ERROR_UNSUPPORTED_LOCATION }

    /** Stops tracking; the stand-in tracks nothing, so there is nothing to stop. */
    public void detach() {
    }
}

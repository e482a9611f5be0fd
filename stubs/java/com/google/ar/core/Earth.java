/*
 * Stand-in for ARCore's Earth, the geospatial resolver: each request is answered at once with the
 * state that a test or the runner sets.
 */
package com.google.ar.core;

import java.util.function.BiConsumer;

public class Earth {
    public static volatile Anchor.TerrainAnchorState terrainAnchorState = Anchor.TerrainAnchorState.SUCCESS;
    public static volatile Anchor.RooftopAnchorState rooftopAnchorState = Anchor.RooftopAnchorState.SUCCESS;

    public void resolveAnchorOnTerrainAsync(double latitude, double longitude, double altitudeAboveTerrain,
            float qx, float qy, float qz, float qw, BiConsumer<Anchor, Anchor.TerrainAnchorState> callback) {
        Anchor.TerrainAnchorState state = terrainAnchorState;
        callback.accept(state == Anchor.TerrainAnchorState.SUCCESS ? new Anchor() : null, state);
    }

    public void resolveAnchorOnRooftopAsync(double latitude, double longitude, double altitudeAboveRooftop,
            float qx, float qy, float qz, float qw, BiConsumer<Anchor, Anchor.RooftopAnchorState> callback) {
        Anchor.RooftopAnchorState state = rooftopAnchorState;
        callback.accept(state == Anchor.RooftopAnchorState.SUCCESS ? new Anchor() : null, state);
    }
}

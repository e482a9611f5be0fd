/*
 * Stand-in for ARCore's Earth, the geospatial resolver: each request is answered at once with the
 * state that a test or the runner sets; a resolved anchor has the requested rotation at the origin.
 */
package com.google.ar.core;

import java.util.function.BiConsumer;

public class Earth {
    public static volatile Anchor.TerrainAnchorState terrainAnchorState = Anchor.TerrainAnchorState.SUCCESS;
    public static volatile Anchor.RooftopAnchorState rooftopAnchorState = Anchor.RooftopAnchorState.SUCCESS;

    public void resolveAnchorOnTerrainAsync(double latitude, double longitude, double altitudeAboveTerrain,
            float qx, float qy, float qz, float qw, BiConsumer<Anchor, Anchor.TerrainAnchorState> callback) {
        Anchor.TerrainAnchorState state = terrainAnchorState;
        callback.accept(state == Anchor.TerrainAnchorState.SUCCESS ? anchor(qx, qy, qz, qw) : null, state);
    }

    public void resolveAnchorOnRooftopAsync(double latitude, double longitude, double altitudeAboveRooftop,
            float qx, float qy, float qz, float qw, BiConsumer<Anchor, Anchor.RooftopAnchorState> callback) {
        Anchor.RooftopAnchorState state = rooftopAnchorState;
        callback.accept(state == Anchor.RooftopAnchorState.SUCCESS ? anchor(qx, qy, qz, qw) : null, state);
    }

    private static Anchor anchor(float qx, float qy, float qz, float qw) {
        return new Anchor(new Pose(new float[3], new float[]{qx, qy, qz, qw}));
    }
}

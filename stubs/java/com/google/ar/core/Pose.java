/* Stand-in for ARCore's Pose: a translation and a rotation quaternion (x, y, z, w). */
package com.google.ar.core;

public class Pose {
    public static final Pose IDENTITY = new Pose(new float[3], new float[]{0, 0, 0, 1});

    private final float[] translation;
    private final float[] rotation;

    public Pose(float[] translation, float[] rotation) {
        this.translation = translation.clone();
        this.rotation = rotation.clone();
    }

    public float[] getTranslation() {
        return translation.clone();
    }

    /** The pose as a column-major 4x4 matrix: the rotation, then the translation in the last column. */
    public void toMatrix(float[] dest, int offset) {
        float x = rotation[0], y = rotation[1], z = rotation[2], w = rotation[3];
        float[] m = {
                1 - 2 * (y * y + z * z), 2 * (x * y + w * z), 2 * (x * z - w * y), 0,
                2 * (x * y - w * z), 1 - 2 * (x * x + z * z), 2 * (y * z + w * x), 0,
                2 * (x * z + w * y), 2 * (y * z - w * x), 1 - 2 * (x * x + y * y), 0,
                translation[0], translation[1], translation[2], 1};
        System.arraycopy(m, 0, dest, offset, 16);
    }
}

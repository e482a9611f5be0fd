package unnamed;

/**
 * Mesh data ready for the GPU: vertices interleaved at 20 floats each (position 3, normal 3,
 * uv 2, joints 4, weights 4, color 4), the triangle indices and the position bounds.
 */
public final class MeshData {
    public final float[] vertices;
    public final int[] indices;
    public final float[] min;
    public final float[] max;

    public MeshData(float[] vertices, int[] indices, float[] min, float[] max) {
        this.vertices = vertices;
        this.indices = indices;
        this.min = min;
        this.max = max;
    }

    /** A width by height rectangle about the origin in the x-y plane, facing +z, with uv (0, 0) at its top left. */
    public static MeshData quad(float width, float height) {
        float x = width / 2;
        float y = height / 2;
        return GeneralUtils.buildMesh(new float[] {-x, y, 0, -x, -y, 0, x, -y, 0, x, y, 0}, null,
                new float[] {0, 0, 0, 1, 1, 1, 1, 0}, null, null, null, 0, new int[] {0, 1, 2, 0, 2, 3});
    }
}

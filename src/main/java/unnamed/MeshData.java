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
}

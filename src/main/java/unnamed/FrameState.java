package unnamed;

/** What every draw of one frame shares: the camera's matrices and position, the viewport, depth and light. */
public final class FrameState {
    public final float[] viewMatrix = new float[16];
    public final float[] projectionMatrix = new float[16];
    public boolean depthEnabled;
    public int depthTexture;
    public float[] depthTransform = {1f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 1f};
    public float viewportWidth;
    public float viewportHeight;
    public float[] cameraPos = new float[3];
    public float[] lightDir = {0.3f, 1f, 0.5f};
    public float[] lightColor = {1f, 1f, 1f};
    /** Nine RGB spherical harmonics, or null for the sky and ground colours. */
    public float[] shCoefficients;
    public float[] skyColor = {0.6f, 0.6f, 0.65f};
    public float[] groundColor = {0.3f, 0.28f, 0.25f};
    public float exposure = 1f;
}

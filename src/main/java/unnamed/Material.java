package unnamed;

/**
 * How a mesh is shaded: metallic-roughness factors and textures (0 for none), alpha mode (0
 * opaque, 1 mask, 2 blend) and depth handling.
 */
public final class Material {
    public float[] baseColor = {1f, 1f, 1f, 1f};
    public float metallic;
    public float roughness = 1f;
    public float[] emissive = {0f, 0f, 0f};
    public int baseTexture;
    public int mrTexture;
    public int normalTexture;
    public int occlusionTexture;
    public int emissiveTexture;
    /** Unlit: the base colour as it is. */
    public boolean shadingFlag;
    public boolean noDepthTest;
    public boolean depthOnly;
    public boolean doubleSided;
    public float normalScale = 1f;
    public float occlusionStrength = 1f;
    public int alphaMode;
    public float alphaCutoff = 0.5f;
    public float opacity = 1f;
    /** A 3x3 uv transform, or null for none. */
    public float[] uvTransform;
}

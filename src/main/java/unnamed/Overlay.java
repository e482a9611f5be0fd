package unnamed;

/** A node of a session's scene: a mesh drawn with its material, or with its video, at its model matrix. */
public final class Overlay {
    public final String id;
    public Mesh mesh;
    public Material material = new Material();
    public float[] model;
    /** The video that it shows, or null. */
    public OverlayTexture texture;
    /** A texture of its own, deleted with it; 0 for none. */
    public int textureId;
    public boolean loaded;

    public Overlay(String id) {
        this.id = id;
    }
}

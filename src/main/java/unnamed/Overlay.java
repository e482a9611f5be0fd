package unnamed;

import java.util.Map;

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
    /** The load that it waits for; a load with another tag is stale and dropped. */
    public String tag;
    /** The options that it was added with, such as a video's "autoplay". */
    public Map options;
    /** Its size in metres; a height that is not positive is set from the image's aspect ratio as it loads. */
    public float width;
    public float height;

    public Overlay(String id) {
        this.id = id;
    }
}

package unnamed;

/** Given each steering manifest that a PlaylistLoader loads. */
public interface PlaylistListener {

    void onSteeringManifest(SteeringManifest manifest);
}

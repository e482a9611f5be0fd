package unnamed;

/** A steering manifest loader's listener: it adds each manifest's pathway clones to the loader's stream (TaskRunnable task 2). */
public final class SteeringResponseHandler implements PlaylistListener {
    public final PlaylistLoader loader;

    public SteeringResponseHandler(PlaylistLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onSteeringManifest(SteeringManifest manifest) {
        new TaskRunnable(2, this, manifest).run();
    }
}

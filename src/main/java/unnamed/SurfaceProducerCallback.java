package unnamed;

import io.flutter.view.TextureRegistry;

/** Gives a player's video the texture's surface again when the engine makes a new one, and takes it away when the engine cleans it up. */
public final class SurfaceProducerCallback implements TextureRegistry.SurfaceProducer.Callback {
    public final UMediaPlayer player;
    public final TextureRegistry.SurfaceProducer producer;

    public SurfaceProducerCallback(UMediaPlayer player, TextureRegistry.SurfaceProducer producer) {
        this.player = player;
        this.producer = producer;
    }

    @Override
    public void onSurfaceAvailable() {
        player.player.setVideoSurface(producer.getSurface());
    }

    @Override
    public void onSurfaceCleanup() {
        player.player.setVideoSurface(null);
    }
}

package unnamed;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.opengl.GLES20;
import android.view.Surface;

import java.io.File;
import java.io.IOException;
import java.util.Map;

/**
 * The video of an overlay: a MediaPlayer playing a file into an external texture of the GL
 * thread. It starts once prepared unless its options say "autoplay": false, and tells the
 * overlay's end listener when it ends.
 */
public final class OverlayTexture {
    public final int textureId;
    public final SurfaceTexture surfaceTexture;
    public final MediaPlayer player = new MediaPlayer();
    /** The texture's transform for the latest video frame. */
    public final float[] transform = new float[16];

    public OverlayTexture(Context context, File file, Map options, NodeEventDispatcher onEnd) throws IOException {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        textureId = textures[0];
        // 36197 is GL_TEXTURE_EXTERNAL_OES, which takes clamp-to-edge wrapping only.
        GLES20.glBindTexture(36197, textureId);
        GLES20.glTexParameteri(36197, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(36197, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(36197, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(36197, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        surfaceTexture = new SurfaceTexture(textureId);
        Surface surface = new Surface(surfaceTexture);
        player.setSurface(surface);
        surface.release();
        player.setOnPreparedListener(new AutoplayListener(options));
        player.setOnCompletionListener(new PlayerCompletionListener(onEnd));
        player.setDataSource(context, Uri.fromFile(file));
        player.prepareAsync();
    }

    /** Latches the newest video frame into the texture; on the GL thread, before drawing. */
    public void update() {
        surfaceTexture.updateTexImage();
        surfaceTexture.getTransformMatrix(transform);
    }

    public void release() {
        player.release();
        surfaceTexture.release();
        GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
    }
}

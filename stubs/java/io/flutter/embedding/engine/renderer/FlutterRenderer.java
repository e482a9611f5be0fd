/*
 * Stand-in for Flutter's FlutterRenderer, the engine's texture registry: it hands out
 * SurfaceTextures under ids counted from 0; nothing shows them, as there is no Flutter UI.
 */
package io.flutter.embedding.engine.renderer;

import android.graphics.SurfaceTexture;

import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.view.TextureRegistry;

public class FlutterRenderer implements TextureRegistry {
    public final FlutterJNI flutterJni;
    private long nextTextureId;

    public FlutterRenderer(FlutterJNI flutterJni) {
        this.flutterJni = flutterJni;
    }

    @Override
    public SurfaceTextureEntry createSurfaceTexture() {
        long id = nextTextureId++;
        SurfaceTexture surfaceTexture = new SurfaceTexture(0);
        return new SurfaceTextureEntry() {
            @Override
            public SurfaceTexture surfaceTexture() {
                return surfaceTexture;
            }

            @Override
            public long id() {
                return id;
            }

            @Override
            public void release() {
                surfaceTexture.release();
            }
        };
    }
}

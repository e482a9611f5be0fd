/*
 * Stand-in for Flutter's FlutterRenderer, the engine's texture registry: it hands out
 * SurfaceTextures and surface producers under ids counted from 0; nothing shows them, as there is
 * no Flutter UI. A producer, like the engine's ImageReader-backed one, leaves rotation and crop to
 * the app, and never makes a new surface, so it never calls its callback.
 */
package io.flutter.embedding.engine.renderer;

import android.graphics.SurfaceTexture;
import android.view.Surface;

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

    @Override
    public SurfaceProducer createSurfaceProducer(SurfaceLifecycle lifecycle) {
        long id = nextTextureId++;
        SurfaceTexture surfaceTexture = new SurfaceTexture(0);
        Surface surface = new Surface(surfaceTexture);
        return new SurfaceProducer() {
            @Override
            public long id() {
                return id;
            }

            @Override
            public Surface getSurface() {
                return surface;
            }

            @Override
            public void setCallback(Callback callback) {
            }

            @Override
            public void setSize(int width, int height) {
                surfaceTexture.setDefaultBufferSize(width, height);
            }

            @Override
            public boolean handlesCropAndRotation() {
                return false;
            }

            @Override
            public void release() {
                surface.release();
                surfaceTexture.release();
            }
        };
    }
}

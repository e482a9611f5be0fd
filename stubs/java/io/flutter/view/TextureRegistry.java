/*
 * Stand-in for Flutter's TextureRegistry: the engine's textures, each a SurfaceTexture that the
 * app draws into and the Flutter UI would show under the entry's id.
 */
package io.flutter.view;

import android.graphics.SurfaceTexture;

public interface TextureRegistry {
    SurfaceTextureEntry createSurfaceTexture();

    interface SurfaceTextureEntry {
        SurfaceTexture surfaceTexture();

        long id();

        void release();
    }
}

/*
 * Stand-in for Flutter's TextureRegistry: the engine's textures, each a SurfaceTexture (or a
 * surface producer's Surface) that the app draws into and the Flutter UI would show under the
 * entry's id.
 */
package io.flutter.view;

import android.graphics.SurfaceTexture;
import android.view.Surface;

public interface TextureRegistry {
    SurfaceTextureEntry createSurfaceTexture();

    SurfaceProducer createSurfaceProducer(SurfaceLifecycle lifecycle);

    /** Whether the engine drops the producer's surface while the app is in the background. */
    enum SurfaceLifecycle {
        manual,
        resetInBackground
    }

    interface SurfaceProducer {
        long id();

        Surface getSurface();

        void setCallback(Callback callback);

        void setSize(int width, int height);

        /** False when the app must rotate and crop the frames itself. */
        boolean handlesCropAndRotation();

        void release();

        /** Told when the engine makes a new surface, and when it cleans the surface up. */
        interface Callback {
            void onSurfaceAvailable();

            void onSurfaceCleanup();
        }
    }

    interface SurfaceTextureEntry {
        SurfaceTexture surfaceTexture();

        long id();

        void release();
    }
}

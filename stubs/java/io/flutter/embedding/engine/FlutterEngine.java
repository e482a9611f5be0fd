/*
 * Stand-in for Flutter's FlutterEngine: no Dart VM or plugin registry, only the messenger (the
 * DartExecutor stand-in) that the app registers its channels on, and the texture registry.
 */
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.renderer.FlutterRenderer;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();
    public FlutterJNI flutterJni = new FlutterJNI();
    public final FlutterRenderer renderer = new FlutterRenderer(flutterJni);

    public FlutterEngine(Context context) {
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public FlutterRenderer getRenderer() {
        return renderer;
    }

    public void destroy() {
        dartExecutor.onDetachedFromJNI();
    }
}

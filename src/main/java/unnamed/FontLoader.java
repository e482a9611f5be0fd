package unnamed;

import io.flutter.embedding.engine.FlutterEngine;

/** Flutter's loader for an engine: it has the engine prefetch its default font manager. */
public final class FontLoader {
    public final FlutterEngine engine;

    public FontLoader(FlutterEngine engine) {
        this.engine = engine;
    }
}

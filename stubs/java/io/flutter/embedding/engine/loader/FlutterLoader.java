/*
 * Stand-in for Flutter's FlutterLoader: it loads no engine; it only names the app's Flutter
 * assets, which the build puts in the APK's assets under "flutter_assets/".
 */
package io.flutter.embedding.engine.loader;

public final class FlutterLoader {

    public String getLookupKeyForAsset(String asset) {
        return "flutter_assets/" + asset;
    }
}

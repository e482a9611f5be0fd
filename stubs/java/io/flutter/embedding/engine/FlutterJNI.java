/*
 * Stand-in for Flutter's FlutterJNI, the engine's native interface. There is no native engine
 * here: it keeps the display metrics and the accessibility state that it is given, and the app's
 * other calls do nothing.
 */
package io.flutter.embedding.engine;

public class FlutterJNI {
    /** The display metrics last given: display id, width, height and density. */
    public float[] displayMetrics;

    public void updateDisplayMetrics(int displayId, float width, float height, float density) {
        displayMetrics = new float[] {displayId, width, height, density};
    }

    /** Whether the engine keeps the semantics tree that accessibility services read. */
    public boolean semanticsEnabled;
    /** The accessibility feature flags last given. */
    public int accessibilityFeatures;
    /** Whether the engine draws in software; a test may set it. */
    public boolean softwareRendering;

    public void setSemanticsEnabled(boolean enabled) {
        semanticsEnabled = enabled;
    }

    public void setAccessibilityFeatures(int flags) {
        accessibilityFeatures = flags;
    }

    public boolean getIsSoftwareRenderingEnabled() {
        return softwareRendering;
    }

    /** The engine loads its default font manager ahead of the first frame; there is none here. */
    public void prefetchDefaultFontManager() {
    }
}

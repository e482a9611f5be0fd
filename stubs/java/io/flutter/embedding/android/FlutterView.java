/*
 * Stand-in for Flutter's FlutterView: an empty view in place of the Flutter UI, which draws only
 * while accessibility needs it, with the accessibility bridge of its engine.
 */
package io.flutter.embedding.android;

import android.content.Context;
import android.view.accessibility.AccessibilityManager;
import android.widget.FrameLayout;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.systemchannels.AccessibilityChannel;
import io.flutter.view.AccessibilityBridge;
import unnamed.AccessibilityChangeCallback;

public class FlutterView extends FrameLayout {
    public final FlutterEngine engine;
    public final AccessibilityBridge accessibilityBridge;

    public FlutterView(Context context, FlutterEngine engine) {
        super(context);
        this.engine = engine;
        accessibilityBridge = new AccessibilityBridge(new AccessibilityChannel(engine.flutterJni),
                context.getSystemService(AccessibilityManager.class), new AccessibilityChangeCallback(this));
    }
}

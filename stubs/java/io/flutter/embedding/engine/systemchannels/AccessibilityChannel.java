/*
 * Stand-in for Flutter's AccessibilityChannel: only the engine interface through which the
 * accessibility bridge turns semantics on and off.
 */
package io.flutter.embedding.engine.systemchannels;

import io.flutter.embedding.engine.FlutterJNI;

public class AccessibilityChannel {
    public final FlutterJNI flutterJni;

    public AccessibilityChannel(FlutterJNI flutterJni) {
        this.flutterJni = flutterJni;
    }
}

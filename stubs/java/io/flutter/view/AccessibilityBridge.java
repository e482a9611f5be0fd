/*
 * Stand-in for Flutter's AccessibilityBridge, which the app's shrunk build calls io.flutter.view.a:
 * it registers the app's AccessibilityStateListener with the system's AccessibilityManager and
 * keeps the state that the listener reads. There is no semantics tree here.
 */
package io.flutter.view;

import android.view.accessibility.AccessibilityManager;

import io.flutter.embedding.engine.systemchannels.AccessibilityChannel;
import unnamed.AccessibilityChangeCallback;
import unnamed.AccessibilityStateListener;

public class AccessibilityBridge {
    /** Flutter's feature flag for accessible navigation. */
    public static final int ACCESSIBLE_NAVIGATION = 1;

    public final AccessibilityChannel accessibilityChannel;
    public final AccessibilityManager accessibilityManager;
    public final AccessibilityChangeCallback onAccessibilityChangeListener;
    private final AccessibilityStateListener stateListener = new AccessibilityStateListener(this);
    public boolean accessibleNavigation;
    public boolean isReleased;
    private int accessibilityFeatureFlags;

    public AccessibilityBridge(AccessibilityChannel channel, AccessibilityManager manager, AccessibilityChangeCallback listener) {
        accessibilityChannel = channel;
        accessibilityManager = manager;
        onAccessibilityChangeListener = listener;
        manager.addAccessibilityStateChangeListener(stateListener);
        stateListener.onAccessibilityStateChanged(manager.isEnabled());
    }

    /** Turns one of Flutter's accessibility feature flags on or off, and sends the flags to the engine. */
    public void setAccessibilityFeature(int flag, boolean enabled) {
        accessibilityFeatureFlags = enabled ? accessibilityFeatureFlags | flag : accessibilityFeatureFlags & ~flag;
        accessibilityChannel.flutterJni.setAccessibilityFeatures(accessibilityFeatureFlags);
    }

    public void release() {
        isReleased = true;
        accessibilityManager.removeAccessibilityStateChangeListener(stateListener);
    }
}

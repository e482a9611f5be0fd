package unnamed;

import android.view.accessibility.AccessibilityManager;

import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.systemchannels.AccessibilityChannel;
import io.flutter.view.AccessibilityBridge;

public final class AccessibilityStateListener implements AccessibilityManager.AccessibilityStateChangeListener {
  public final AccessibilityBridge bridge;

  public AccessibilityStateListener(AccessibilityBridge bridge) {
    this.bridge = bridge;
  }
  
  @Override
  public final void onAccessibilityStateChanged(boolean enabled) {
    AccessibilityBridge bridge = this.bridge;
    AccessibilityChannel channel = bridge.accessibilityChannel;
    // While the bridge is released, state changes are ignored entirely, including the redraw update.
    if (bridge.isReleased)
      return; 
    if (enabled) {
      channel.flutterJni.setSemanticsEnabled(true);
    } else {
      // Before semantics are turned off, accessible navigation is cleared and its flag turned off once.
      if (bridge.accessibleNavigation) {
        bridge.accessibleNavigation = false;
        bridge.setAccessibilityFeature(AccessibilityBridge.ACCESSIBLE_NAVIGATION, false);
      } 
      channel.flutterJni.setSemanticsEnabled(false);
    } 
    AccessibilityChangeCallback callback = bridge.onAccessibilityChangeListener;
    if (callback != null) {
      // Touch exploration alone keeps the view drawing, even when accessibility is off.
      boolean touchExplorationEnabled = bridge.accessibilityManager.isTouchExplorationEnabled();
      FlutterView view = (FlutterView) callback.target;
      if (!view.engine.renderer.flutterJni.getIsSoftwareRenderingEnabled()) {
        // The view only has to draw itself while accessibility or touch exploration is on.
        view.setWillNotDraw(!(enabled || touchExplorationEnabled));
        return;
      } 
      // With software rendering the view always draws, whatever the accessibility state.
      view.setWillNotDraw(false);
    } 
  }
}

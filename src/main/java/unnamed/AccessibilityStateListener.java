package unnamed;

import android.view.accessibility.AccessibilityManager;

import io.flutter.embedding.engine.FlutterJNI;

public final class AccessibilityStateListener implements AccessibilityManager.AccessibilityStateChangeListener {
  public final io.flutter.view.a bridge;

  public AccessibilityStateListener(io.flutter.view.a bridge) {
    this.bridge = bridge;
  }
  
  @Override
  public final void onAccessibilityStateChanged(boolean enabled) {
    io.flutter.view.a bridge = this.bridge;
    FlutterApi flutterApi = bridge.b;
    // While bridge.u is set, state changes are ignored entirely, including the redraw update.
    if (bridge.u)
      return; 
    if (enabled) {
      ((FlutterJNI) flutterApi.flutterJni).setSemanticsEnabled(true);
    } else {
      // Before semantics are turned off, bridge.t is cleared and bridge.l(1, false) runs once.
      if (bridge.t) {
        bridge.t = false;
        bridge.l(1, false);
      } 
      ((FlutterJNI) flutterApi.flutterJni).setSemanticsEnabled(false);
    } 
    AccessibilityChangeCallback callback = bridge.s;
    if (callback != null) {
      // Touch exploration alone keeps the view drawing, even when accessibility is off.
      boolean touchExplorationEnabled = bridge.c.isTouchExplorationEnabled();
      EngineHostView view = (EngineHostView) callback.target;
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

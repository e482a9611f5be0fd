/*
 * Switches accessibility through Robolectric's accessibility manager shadow and checks that the
 * host activity's FlutterView follows: engine semantics turn on and off with it, and the view is
 * marked willNotDraw only while accessibility is off and neither touch exploration nor software
 * rendering is in use.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.accessibility.AccessibilityManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAccessibilityManager;

import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.FlutterJNI;

@RunWith(RobolectricTestRunner.class)
public class AccessibilityStateListenerTest {
    private FlutterJNI engine;
    private FlutterView view;
    private ShadowAccessibilityManager accessibility;

    @Before
    public void startApp() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        // The engine's JNI object and the view's bridge are read directly, so the tests see the
        // flags the listener set.
        engine = activity.getFlutterEngine().flutterJni;
        view = activity.flutterView;
        accessibility = shadowOf(activity.getSystemService(AccessibilityManager.class));
    }

    @Test
    public void switchesTheEngineSemanticsWithAccessibility() {
        // At start accessibility is off, so semantics are off and the view is marked willNotDraw.
        assertFalse(engine.semanticsEnabled);
        assertTrue(view.willNotDraw());

        accessibility.setEnabled(true);
        assertTrue(engine.semanticsEnabled);
        assertFalse(view.willNotDraw());

        // Turning accessibility off also ends accessible navigation, and tells the engine so.
        view.accessibilityBridge.accessibleNavigation = true;
        // A feature bit is set first so that clearing all features to 0 on disable can be seen.
        view.accessibilityBridge.setAccessibilityFeature(1, true);
        accessibility.setEnabled(false);
        assertFalse(engine.semanticsEnabled);
        assertTrue(view.willNotDraw());
        assertFalse(view.accessibilityBridge.accessibleNavigation);
        assertEquals(0, engine.accessibilityFeatures);
    }

    @Test
    public void touchExplorationOrSoftwareRenderingKeepsTheViewDrawing() {
        accessibility.setTouchExplorationEnabled(true);
        // Disabling while touch exploration is still on leaves the view drawing.
        accessibility.setEnabled(false);
        assertFalse(view.willNotDraw());

        accessibility.setTouchExplorationEnabled(false);
        // Software rendering set on the engine keeps the view drawing in the same way.
        view.engine.flutterJni.softwareRendering = true;
        accessibility.setEnabled(false);
        assertFalse(view.willNotDraw());
    }
}

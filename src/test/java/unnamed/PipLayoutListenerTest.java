/*
 * Drives picture-in-picture through the Dart method channel "u/pip" and its event channel
 * "u/pip/events" on a Robolectric activity whose Flutter engine the DartSide helper talks to.
 * Before each test the package manager reports the picture-in-picture feature, the activity is
 * built and set up, and a DartSide is bound to the engine's Dart executor. A test that needs the
 * feature off turns it off itself. The tests check three things: entering depends on the feature,
 * entry produces exactly one "active" event, and an update hands certain parameters to the
 * activity.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PictureInPictureParams;
import android.content.pm.PackageManager;
import android.util.Rational;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dartside.DartSide;

@RunWith(RobolectricTestRunner.class)
public class PipLayoutListenerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ParamsActivity activity;
    private DartSide dart;

    /** The app's activity, with the picture-in-picture parameters that the system got from it. */
    public static class ParamsActivity extends HostActivity {
        /**
         * Null until the first setPictureInPictureParams call; the update test reads it as soon as
         * the channel call returns.
         */
        PictureInPictureParams params;

        /**
         * Records the parameters without calling the superclass, so the test sees exactly what the
         * code under test built.
         */
        @Override
        public void setPictureInPictureParams(PictureInPictureParams params) {
            this.params = params;
        }
    }

    @Before
    public void startApp() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true);
        activity = Robolectric.buildActivity(ParamsActivity.class).setup().get();
        dart = new DartSide(activity.getFlutterEngine().getDartExecutor());
    }

    @Test
    public void enterNeedsTheFeatureAndTheNextLayoutSendsTheStateOnce() {
        List<Object> events = dart.listen("u/pip/events");
        // With the feature off, enter answers false even with no arguments; the feature is then
        // turned back on before asking again.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, false);
        assertEquals("false", dart.call("u/pip", "enter", Map.of()).toString());
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true);
        assertEquals("true", dart.call("u/pip", "enter", Map.of("aspectRatio", 1.5)).toString());
        assertTrue(activity.isInPictureInPictureMode());
        // Two layout passes, yet the list holds one event: the state goes out once for the change,
        // not on every layout.
        activity.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
        activity.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(List.of(Map.of("event", "pip", "state", "active")), events);
    }

    @Test
    public void aModeChangeReportedToTheActivitySendsTheState() {
        List<Object> events = dart.listen("u/pip/events");
        // Entering and then reporting the change straight to the activity, with no layout pass, is
        // enough to send the state.
        activity.enterPictureInPictureMode(new PictureInPictureParams.Builder().build());
        activity.onPictureInPictureModeChanged(true, activity.getResources().getConfiguration());
        assertEquals(List.of(Map.of("event", "pip", "state", "active")), events);
    }

    @Test
    public void updateSetsAutoEnterAndARatioInRangeInThousandths() {
        // update replies null; the requested 3.0 reaches the parameters as 1777/1000, a ratio in
        // range kept in thousandths, and seamless resize is on as well though it was not asked
        // for.
        assertEquals("null", dart.call("u/pip", "update", Map.of("autoEnter", true, "aspectRatio", 3.0)).toString());
        assertEquals(List.of(true, true, new Rational(1777, 1000)),
                List.of(activity.params.isAutoEnterEnabled(), activity.params.isSeamlessResizeEnabled(), activity.params.getAspectRatio()));
    }
}

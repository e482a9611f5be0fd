/*
 * Drives a LifecycleService subclass through the Robolectric service controller and records the
 * lifecycle events its observers receive at each step.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.LifecycleEvent.ON_CREATE;
import static unnamed.LifecycleEvent.ON_DESTROY;
import static unnamed.LifecycleEvent.ON_START;
import static unnamed.LifecycleEvent.ON_STOP;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class LifecycleServiceTest {
    public static class WatchedService extends LifecycleService {
    }

    @Test
    public void dispatchesEventsAsTheServiceIsCreatedStartedBoundAndDestroyed() {
        ServiceController<WatchedService> controller = Robolectric.buildService(WatchedService.class);
        List<LifecycleEvent> events = new ArrayList<>();
        // The observer is added before create so that ON_CREATE is caught.
        controller.get().getLifecycle().observers.add(events::add);
        controller.create();
        assertEquals(List.of(ON_CREATE), events);
        controller.startCommand(0, 1).bind().destroy();
        // Start and bind each give ON_START, and destroy gives ON_STOP before ON_DESTROY.
        assertEquals(List.of(ON_CREATE, ON_START, ON_START, ON_STOP, ON_DESTROY), events);
    }
}

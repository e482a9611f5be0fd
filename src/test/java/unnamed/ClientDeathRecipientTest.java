/*
 * binderDied does not remove the client at once; it posts the removal to the service's handler,
 * here on the main looper. The connection therefore stays in place until that looper runs.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Binder;
import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClientDeathRecipientTest {
    @Test
    public void aDeadClientIsForgottenOnTheServiceThread() {
        ServiceOwner service = new ServiceOwner(new Handler(Looper.getMainLooper()));
        Binder callbacks = new Binder();
        // The supplier returns the same binder that keys the connection, which is how the removal
        // finds the entry.
        ClientDeathRecipient client = new ClientDeathRecipient(service, "com.example.car", 10123, 4567, () -> callbacks);
        service.connections.put(callbacks, client);

        client.binderDied();
        assertTrue(service.connections.containsKey(callbacks));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(service.connections.containsKey(callbacks));
    }
}

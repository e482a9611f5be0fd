/*
 * Checks that AudioRouteMonitor passes a track's routed device to its receiver on a thread other
 * than the one that reported the change. It also checks that nothing is passed once its
 * routingListener field is cleared. The Track below returns one Bluetooth A2DP device and keeps
 * the listener it is given, so the test can fire changes by hand.
 */
package unnamed;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.media.AudioDeviceInfo;
import android.media.AudioRouting;
import android.os.Handler;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.AudioDeviceInfoBuilder;

@RunWith(RobolectricTestRunner.class)
public class RoutingChangeListenerTest {

    /** An audio track as its routing is seen: the device it plays on and the listener it tells. */
    private static final class Track implements AudioRouting {
        final AudioDeviceInfo device = AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BLUETOOTH_A2DP).build();
        OnRoutingChangedListener listener;

        public boolean setPreferredDevice(AudioDeviceInfo deviceInfo) {
            return false;
        }

        public AudioDeviceInfo getPreferredDevice() {
            return null;
        }

        public AudioDeviceInfo getRoutedDevice() {
            return device;
        }

        public void addOnRoutingChangedListener(OnRoutingChangedListener listener, Handler handler) {
            this.listener = listener;
        }

        /**
         * Removing does nothing, so the stored listener stays callable; the last check thus sees
         * the monitor itself drop the change.
         */
        public void removeOnRoutingChangedListener(OnRoutingChangedListener listener) {
        }
    }

    @Test
    public void routedDeviceGoesToTheCapabilitiesReceiverOffTheCallbackThreadUntilStopped() throws InterruptedException {
        Track track = new Track();
        BlockingQueue<Object> received = new ArrayBlockingQueue<>(4);
        // The constructor registers with the track, which is why track.listener is set on the next
        // line; each delivery records the device and the thread it ran on.
        AudioRouteMonitor monitor = new AudioRouteMonitor(track, device -> received.add(new Object[] {device, Thread.currentThread()}));
        track.listener.onRoutingChanged(track);
        Object[] change = (Object[]) received.poll(5, TimeUnit.SECONDS);
        assertSame(track.device, change[0]);
        assertTrue(change[1] != Thread.currentThread());
        monitor.routingListener = null;
        track.listener.onRoutingChanged(track);
        // 200 ms with nothing queued shows the change was dropped after the field was cleared.
        assertNull(received.poll(200, TimeUnit.MILLISECONDS));
    }
}

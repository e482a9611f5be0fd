/*
 * Checks that after startStream each frame from the image reader reaches Dart as an image event
 * with its size and bytes, and that frames stop arriving after stopStream.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Map;

import org.junit.Test;

import dartside.DeviceCamera;

public class ImageReaderListenerTest extends CameraTestBase {

    @Test
    public void streamFramesReachDartUntilStopped() {
        open();
        assertEquals("null", call("startStream").toString());
        DeviceCamera.show(activity.cameraController.imageReader, new byte[]{1, 2, 3});
        idle();
        Map<?, ?> frame = (Map<?, ?>) events.get(0);
        assertEquals(Map.of("event", "image", "width", 640, "height", 480),
                Map.of("event", frame.get("event"), "width", frame.get("width"), "height", frame.get("height")));
        assertArrayEquals(new byte[]{1, 2, 3}, (byte[]) frame.get("bytes"));
        assertEquals("null", call("stopStream").toString());
        DeviceCamera.show(activity.cameraController.imageReader, new byte[]{4});
        idle();
        // The frame shown after stopStream adds nothing, so only the first event remains.
        assertEquals(1, events.size());
    }
}

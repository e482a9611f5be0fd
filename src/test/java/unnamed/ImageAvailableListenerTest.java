/*
 * Checks that takePicture stays pending until the image reader delivers a frame, then answers with
 * the JPEG bytes and their size and format data. It also checks that frames after a picture reach
 * Dart as stream events only when a stream had been started.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Map;

import org.junit.Test;

import dartside.DartSide;
import dartside.DeviceCamera;

public class ImageAvailableListenerTest extends CameraTestBase {
    /**
     * Six bytes, so the answer's sizeInBytes is 6.
     */
    private static final byte[] JPEG = {(byte) 0xff, (byte) 0xd8, 1, 2, (byte) 0xff, (byte) 0xd9};

    private void show(byte[] jpeg) {
        DeviceCamera.show(activity.cameraController.imageReader, jpeg);
        // Idling runs the reader callbacks posted to the looper before the test checks anything.
        idle();
    }

    @Test
    public void takePictureAnswersWithTheJpeg() {
        open();
        DartSide.Reply reply = call("takePicture");
        assertEquals("pending", reply.toString());
        show(JPEG);
        Map<?, ?> picture = (Map<?, ?>) reply.result;
        assertArrayEquals(JPEG, (byte[]) picture.get("bytes"));
        assertEquals(Map.of("width", 640, "height", 480, "format", "jpeg", "orientation", 90, "sizeInBytes", 6),
                Map.of("width", picture.get("width"), "height", picture.get("height"), "format", picture.get("format"),
                        "orientation", picture.get("orientation"), "sizeInBytes", picture.get("sizeInBytes")));
        // Without startStream, a frame after the picture raises no event.
        show(new byte[]{1});
        assertEquals(0, events.size());
    }

    @Test
    public void aPictureDuringTheStreamHandsTheReaderBackToIt() {
        open();
        call("startStream");
        DartSide.Reply reply = call("takePicture");
        show(JPEG);
        assertEquals(6, ((Map<?, ?>) reply.result).get("sizeInBytes"));
        assertEquals(0, events.size());
        // With a stream running, the frame after the picture goes back to the stream as an image
        // event.
        show(new byte[]{7});
        assertEquals("image", ((Map<?, ?>) events.get(0)).get("event"));
    }
}

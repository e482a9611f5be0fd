package unnamed;

import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.flutter.embedding.engine.dart.DartExecutor;

@RunWith(RobolectricTestRunner.class)
public class KeyEventReplyHandlerTest {

    /** The embedder sends a key event to the framework, whose one-byte answer says whether it handled the key. */
    @Test
    public void tellsTheEmbedderWhetherTheFrameworkHandledTheKey() {
        DartExecutor messenger = new DartExecutor();
        List<Boolean> handled = new ArrayList<>();
        for (ByteBuffer answer : new ByteBuffer[] {ByteBuffer.allocate(1).put((byte) 1), ByteBuffer.allocate(1).put((byte) 0),
                ByteBuffer.allocate(0), null}) {
            messenger.setDartReceiver((channel, message, reply) -> reply.reply(answer));
            messenger.send("flutter/keydata", ByteBuffer.allocate(8).putLong(65L), new KeyEventReplyHandler(handled::add));
        }
        // Handled, not handled, and an empty or missing answer, which counts as not handled.
        assertEquals(List.of(true, false, false, false), handled);
    }
}

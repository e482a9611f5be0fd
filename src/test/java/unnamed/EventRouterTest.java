/*
 * Tests EventRouter, whose integer kind picks either an extractor factory or a way of routing
 * events from a PlayerCore sink to the AudioRenderer. The sink's listener wraps the renderer, and
 * current is its active message; stale is a second event on the same sink. Events that reach
 * analytics pass through the renderer Holder's Handler on the main looper, so they appear only
 * after that looper is idled.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventRouterTest {
    private final EventDispatcher analytics = new EventDispatcher();
    private final AudioRenderer renderer =
            new AudioRenderer(new Holder(new Handler(Looper.getMainLooper()), new Player(new PlayerCore(analytics, null))));
    /**
     * This sink has no analytics of its own; it only feeds events to the renderer.
     */
    private final PlayerCore sink = new PlayerCore(null, null);
    private final AudioOutputEvent current = new AudioOutputEvent(sink);
    private final AudioOutputEvent stale = new AudioOutputEvent(sink);

    public EventRouterTest() {
        sink.listener = new ClientListener(renderer);
        sink.activeMessage = current;
    }

    @Test
    public void createExtractorsGivesTheExtractorOfEachKind() {
        // Kinds 0, 1 and 2 each give a different extractor type first.
        assertTrue(new EventRouter(0).createExtractors()[0] instanceof PrimaryExtractor);
        assertTrue(new EventRouter(1).createExtractors()[0] instanceof Ac4Extractor);
        assertTrue(new EventRouter(2).createExtractors()[0] instanceof AdtsExtractor);
    }

    @Test
    public void trackReleaseAndUnderrunReachTheAnalyticsThroughTheRenderersHandler() {
        // 48000 Hz stereo 16-bit is 4 bytes per frame, so the 192000 bytes written below are 48000
        // frames, one second.
        AudioTrack track = new AudioTrack.Builder().setAudioFormat(new AudioFormat.Builder()
                .setSampleRate(48000).setChannelMask(AudioFormat.CHANNEL_OUT_STEREO)
                .setEncoding(AudioFormat.ENCODING_PCM_16BIT).build()).build();
        sink.audioOutput = new AudioOutput(track);
        sink.audioOutput.bytesWritten = 192000;
        sink.state = new AudioOutputConfig(4, sink.audioOutput);
        // pendingReleaseCount is static and shared across tests, so it is checked relative to this
        // snapshot.
        int pending = PlayerCore.pendingReleaseCount.get();

        // Kind 10 on any event of this sink takes one off the pending release count.
        new EventRouter(10).onEvent(new AudioOutputEvent(sink));
        // Kind 9 ignores the stale event, so code 1011 is still missing after idling.
        new EventRouter(9).onEvent(stale);
        assertEquals(pending - 1, PlayerCore.pendingReleaseCount.get());
        // Code 1032 has been posted but not yet delivered.
        assertNull(analytics.eventTimes.get(1032));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(analytics.eventTimes.get(1032));
        assertNull(analytics.eventTimes.get(1011));

        // Kind 9 on the current event does reach the analytics once the looper runs.
        new EventRouter(9).onEvent(current);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(analytics.eventTimes.get(1011));
    }

    @Test
    public void offloadWakeupAndEndOfStreamHeedOnlyTheCurrentOutput() {
        // An array so the lambda can change the count.
        int[] wakeups = {0};
        renderer.wakeupListener = () -> wakeups[0]++;
        // Wakeups are still off, so this current event adds nothing.
        new EventRouter(11).onEvent(current);
        sink.wakeupEnabled = true;
        new EventRouter(11).onEvent(stale);
        // Only the current event with wakeups on counts, so the total is 1.
        new EventRouter(11).onEvent(current);
        assertEquals(1, wakeups[0]);

        // End of stream is not pending yet, so this event leaves it unreached.
        new EventRouter(12).onEvent(current);
        sink.endOfStreamPending = true;
        new EventRouter(12).onEvent(stale);
        assertFalse(sink.endOfStreamReached);
        new EventRouter(12).onEvent(current);
        assertTrue(sink.endOfStreamReached);
    }

    @Test
    public void capabilitiesChangeReachesTheRenderersCapabilitiesListener() {
        // With no session set on the renderer, the change returns without error.
        new EventRouter(13).onEvent(new AudioCapabilitiesEvent(sink));
        renderer.session = new CapabilitiesListener(new Object());
        new EventRouter(13).onEvent(new AudioCapabilitiesEvent(sink));
        // The listener's parameters are read: without them the change fails.
        renderer.session = new CapabilitiesListener(null);
        assertThrows(NullPointerException.class, () -> new EventRouter(13).onEvent(new AudioCapabilitiesEvent(sink)));
    }
}

/*
 * Exercises ListenerDispatcher in several roles, each set up through its shared owner, values and
 * size fields or a matching constructor. The roles are an RTSP request sender, a transport stream
 * seeker that finds a PCR near a target time, a lookup over a SparseArray, a map builder, a
 * dispatcher of load events to listeners on their own handlers, and a callback that puts media
 * items into a session queue.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.SparseArray;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListenerDispatcherTest {

    @Test
    public void rtspRequestsCarryTheCommonHeadersAndRetryWithCredentials() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        RtspSession session = new RtspSession((message, error) -> { }, new RtspMessageWriter(out));
        session.sessionId = "1234";
        session.credentials = new RtspCredentials("user", "pass");
        // Authentication type 1 gives the Basic header expected below; type 2 later gives Digest.
        session.authentication = new RtspAuthenticationInfo(1, "", "", "");
        ListenerDispatcher sender = session.sender;
        Uri uri = Uri.parse("rtsp://localhost/live");
        // Method code 4 goes out as OPTIONS, and the extra Require header follows the common ones.
        RtspRequest request = sender.buildRequest(4, session.sessionId, Map.of("Require", "play"), uri);
        sender.send(request);
        // The common headers come in the order CSeq, User-Agent, Session, Authorization, and the
        // first request has CSeq 0.
        assertEquals("OPTIONS rtsp://localhost/live RTSP/1.0\r\nCSeq: 0\r\nUser-Agent: AndroidXMedia3\r\nSession: 1234\r\n"
                + "Authorization: Basic dXNlcjpwYXNz\r\nRequire: play\r\n\r\n", out.toString());
        // The sent request stays pending under its CSeq.
        assertSame(request, session.pendingRequests.get(0));
        // A CSeq still pending may not go out again.
        assertThrows(IllegalStateException.class, () -> sender.send(request));

        // Reset so that only the retried request is compared.
        out.reset();
        session.authentication = new RtspAuthenticationInfo(2, "realm", "nonce", "");
        // The retry resends the last request under the next CSeq, 1, now with a Digest header
        // built from the credentials, realm, nonce and uri.
        sender.retryWithAuthorization();
        assertEquals("OPTIONS rtsp://localhost/live RTSP/1.0\r\nCSeq: 1\r\nUser-Agent: AndroidXMedia3\r\nSession: 1234\r\n"
                + "Authorization: Digest username=\"user\", realm=\"realm\", nonce=\"nonce\", uri=\"rtsp://localhost/live\", "
                + "response=\"7e71a934a3c4f3e4f3f85e0f4fc64a16\"\r\nRequire: play\r\n\r\n", out.toString());
        // The resent request is held in the sender's values and is pending under CSeq 1.
        assertSame(sender.values, session.pendingRequests.get(1));
    }

    @Test
    public void pcrSeekFindsThePacketNearTheTarget() {
        // Three packets of PID 0x100 whose PCRs are 1, 2 and 3 seconds.
        byte[] stream = new byte[3 * 188];
        for (int i = 0; i < 3; i++) {
            int p = i * 188;
            // The PCR base counts 90 kHz ticks, so packet i carries i + 1 seconds.
            long pcr = 90000L * (i + 1);
            byte[] header = {0x47, 0x41, 0x00, 0x30, 7, 0x10, (byte) (pcr >> 25), (byte) (pcr >> 17), (byte) (pcr >> 9), (byte) (pcr >> 1), (byte) (pcr << 7)};
            System.arraycopy(header, 0, stream, p, header.length);
        }
        ListenerDispatcher seeker = new ListenerDispatcher();
        // owner is the read buffer, values the timestamp adjuster with no offset, and size the PID
        // to search for.
        seeker.owner = new BitReader(0);
        seeker.values = new TimestampAdjuster(TimestampAdjuster.DO_NOT_OFFSET);
        seeker.size = 0x100;
        // When a packet passes the target, the one before it is the seek point. 2.05 s falls
        // between the 2 s and 3 s packets, giving 188, and 1.5 s gives the 1 s packet at 0.
        assertSeek(0, 188, seeker.findSeekPoint(input(stream), 2050000));
        assertSeek(0, 0, seeker.findSeekPoint(input(stream), 1500000));
        // Even the first PCR, 1 s, is past 0.5 s, so type -1 points at that first packet.
        assertSeek(-1, 0, seeker.findSeekPoint(input(stream), 500000));
        // Every PCR lies below 5 s, so type -2 gives the end of input, 3 * 188 = 564, with the
        // last PCR's time.
        SeekResult under = seeker.findSeekPoint(input(stream), 5000000);
        assertSeek(-2, 564, under);
        assertEquals(3000000, under.timeUs);
        // No packet has PID 0x101, so the search gives the shared START result.
        seeker.size = 0x101;
        assertSame(SeekResult.START, seeker.findSeekPoint(input(stream), 1000000));

        seeker.flushBuffer();
        assertEquals(0, ((BitReader) seeker.owner).data.length);
    }

    private static DefaultExtractorInput input(byte[] data) {
        return new DefaultExtractorInput(new ByteArrayInputStream(data), data.length);
    }

    private static void assertSeek(int type, long position, SeekResult result) {
        assertEquals(type, result.type);
        assertEquals(position, result.position);
    }

    @Test
    public void spanLookupGivesTheValueOfTheGreatestKeyNotAbove() {
        SparseArray<String> spans = new SparseArray<>();
        spans.put(0, "a");
        spans.put(10, "b");
        spans.put(20, "c");
        ListenerDispatcher lookup = new ListenerDispatcher();
        lookup.values = spans;
        lookup.size = -1;
        // With keys 0, 10 and 20, 15 gives the value at 10, and 25 gives the value at 20.
        assertEquals("b", lookup.getValueAt(15));
        assertEquals("c", lookup.getValueAt(25));
        assertEquals("a", lookup.getValueAt(5));
        // A position below the first key, such as -5, still gives the first value.
        assertEquals("a", lookup.getValueAt(-5));
    }

    @Test
    public void mapBuilderKeepsTheLastValueOrThrowsOnADuplicateKey() {
        // Key a is added twice, first with 1 and then with 3, which takes the builder past its
        // starting capacity of 1.
        ListenerDispatcher builder = new ListenerDispatcher(1).put("a", 1).putAll(List.of(Map.entry("b", 2), Map.entry("a", 3)));
        Map map = builder.build();
        // Keys keep their first insertion order, while a takes its last value.
        assertEquals(List.of("a", "b"), new ArrayList<>(map.keySet()));
        assertEquals(3, map.get("a"));
        // The checked build rejects the duplicate and names both of its entries.
        IllegalArgumentException error = assertThrows(IllegalArgumentException.class, () -> builder.buildChecked(true));
        assertEquals("Multiple entries with same key: a=1 and a=3", error.getMessage());
        assertThrows(NullPointerException.class, () -> builder.put("c", null));
        // The failed put of a null value adds nothing, and all three earlier entries still count,
        // the duplicate included.
        assertEquals(3, builder.size);
        assertEquals(Map.of("x", 1), new ListenerDispatcher(1).put("x", 1).buildChecked(true));
    }

    @Test
    public void loadEventsReachEachListenerOnItsHandler() {
        HandlerThread thread = new HandlerThread("events");
        // A second looper lets the test tell each listener's handler apart.
        thread.start();
        List<Object[]> onMain = new ArrayList<>();
        List<Object[]> onThread = new ArrayList<>();
        CopyOnWriteArrayList<ListenerRecord> records = new CopyOnWriteArrayList<>(List.of(
                new ListenerRecord(new Handler(Looper.getMainLooper()), recorder(onMain, Looper.getMainLooper())),
                new ListenerRecord(new Handler(thread.getLooper()), recorder(onThread, thread.getLooper()))));
        PeriodId periodId = new PeriodId("period");
        // 3 and periodId reach every callback as its first two arguments.
        ListenerDispatcher dispatcher = new ListenerDispatcher(records, 3, periodId);
        LoadEventInfo info = new LoadEventInfo(new LoadEventInfoBuilder(1, new RequestSpec(Uri.EMPTY, 1, null, Map.of(), 0, -1, null, 0), 0));
        IOException error = new IOException();
        Format format = new Format.Builder().setId("f").build();
        dispatcher.notifyLoadStarted(info, 1);
        dispatcher.notifyLoadCompleted(info, 1);
        dispatcher.notifyLoadError(info, 1, error, true);
        dispatcher.notifyLoadCanceled(info, 1, 7);
        dispatcher.notifyUpstreamDiscarded(2, 1000, 2000);
        dispatcher.notifyEvent(2, format, 0, null, 5000);
        // The background looper must be idled so that the calls posted to it run before the
        // checks.
        shadowOf(thread.getLooper()).idle();
        thread.quit();

        for (List<Object[]> calls : List.of(onMain, onThread)) {
            List<String> names = new ArrayList<>();
            for (Object[] call : calls) {
                // A name marked as run off its handler would break the expected list, so this also
                // proves each listener ran on its own looper.
                names.add(call[0] + " " + call[1]);
                assertSame(periodId, call[2]);
            }
            assertEquals(List.of("onLoadStarted 3", "onLoadCompleted 3", "onLoadError 3", "onLoadCanceled 3",
                    "onUpstreamDiscarded 3", "onDownstreamFormatChanged 3"), names);
        }
        assertSame(info, onMain.get(0)[3]);
        // Slots 5 and 6 of the error call hold the error and the flag passed with it.
        assertArrayEquals(new Object[] {error, true}, Arrays.copyOfRange(onMain.get(2), 5, 7));
        assertEquals(7, onMain.get(3)[5]);
        MediaLoadData discarded = (MediaLoadData) onMain.get(4)[3];
        // The discarded bounds 1000 and 2000 arrive as 1 and 2 in the millisecond fields.
        assertEquals(List.of(1L, 2L), List.of(discarded.mediaStartTimeMs, discarded.mediaEndTimeMs));
        MediaLoadData formatChange = (MediaLoadData) onMain.get(5)[3];
        assertSame(format, formatChange.trackFormat);
        // The format time 5000 arrives as 5 in the millisecond field.
        assertEquals(5, formatChange.mediaStartTimeMs);
    }

    @Test
    public void mediaItemsReplaceOrInsertIntoTheSessionQueue() {
        ItemQueue queue = new ItemQueue();
        queue.items.add("old");
        SessionHolder holder = new SessionHolder();
        holder.state = new SessionState(new Handler(Looper.getMainLooper()), queue);
        int[] completed = {0};
        ListenerDispatcher callback = new ListenerDispatcher();
        callback.values = (FlushCallback) () -> completed[0]++;
        callback.owner = holder;
        callback.size = -1;
        // size -1 makes the items replace the queue, and size 1 below inserts at index 1, so c
        // lands between a and b.
        callback.onSuccess(List.of("a", "b"));
        callback.size = 1;
        callback.onSuccess(List.of("c"));
        assertEquals(List.of("a", "c", "b"), queue.items);
        // The flush callback runs once for each onSuccess.
        assertEquals(2, completed[0]);
    }

    /** Records each call as its method name, marked when it came off looper, followed by its arguments. */
    private static LoadEventListener recorder(List<Object[]> calls, Looper looper) {
        return (LoadEventListener) Proxy.newProxyInstance(LoadEventListener.class.getClassLoader(), new Class[] {LoadEventListener.class},
                (proxy, method, args) -> {
                    Object[] call = new Object[args.length + 1];
                    call[0] = method.getName() + (Looper.myLooper() == looper ? "" : " off its handler");
                    System.arraycopy(args, 0, call, 1, args.length);
                    calls.add(call);
                    return null;
                });
    }
}

package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterJNI;
import kotlin.Unit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class SwitchRunnableTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Object> seen = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper(), message -> seen.add(message.what + ":" + message.arg1));

    private static void run(int type, Object target) {
        new SwitchRunnable(type, target).run();
    }

    // Small tasks.

    @Test
    public void countdownFinishesOnItsLastStepAndFailsPastIt() {
        Countdown countdown = new Countdown(2);
        run(1, countdown);
        assertFalse(countdown.done);
        run(1, countdown);
        assertTrue(countdown.done);
        Countdown overrun = new Countdown(0);
        run(1, overrun);
        assertTrue(overrun.error instanceof IllegalStateException);
    }

    @Test
    public void pendingActionIsExecuted() {
        run(3, new PendingAction(() -> seen.add("action")));
        assertEquals(List.of("action"), seen);
    }

    @Test
    public void schedulerRunsItsPendingTasksInOrder() {
        TaskScheduler scheduler = new TaskScheduler();
        scheduler.pending.add(() -> seen.add("task 1"));
        scheduler.pending.add(() -> seen.add("task 2"));
        run(20, scheduler);
        assertEquals(List.of("task 1", "task 2"), seen);
        assertTrue(scheduler.pending.isEmpty());
    }

    @Test
    public void firstFrameListenersAreTold() {
        FirstFrameNotifier notifier = new FirstFrameNotifier();
        notifier.listeners.add(() -> seen.add("first frame"));
        run(28, notifier);
        assertEquals(List.of("first frame"), seen);
    }

    @Test
    public void kotlinCallbackIsInvoked() {
        run(13, new CallbackHolder(() -> seen.add("callback") ? Unit.INSTANCE : null));
        assertEquals(List.of("callback"), seen);
    }

    @Test
    public void refCountDrops() {
        RefCounter counter = new RefCounter();
        counter.count = 2;
        run(24, counter);
        assertEquals(1, counter.count);
    }

    @Test
    public void closedStatusIsReported() {
        run(26, new MethodResultSink() {
            public void success(Object result) {
            }

            public void error(String code, String message, Object details) {
                seen.add(code);
            }

            public void notImplemented() {
            }
        });
        assertEquals(List.of("closed"), seen);
    }

    @Test
    public void handlerThreadQuits() throws InterruptedException {
        HandlerThread thread = new HandlerThread("worker");
        thread.start();
        run(27, thread);
        thread.join(5000);
        assertFalse(thread.isAlive());
    }

    // Session and lifecycle.

    @Test
    public void deferredStateUpdateAppliesOnlyWhileActive() {
        SessionOwner owner = new SessionOwner(new SessionPlayer(), new PlaybackSession());
        DeferredCommand.State state = new DeferredCommand.State();
        run(2, new DeferredCommand(state, owner));
        assertEquals(0, owner.player.playbackState);
        state.active = true;
        owner.player.playWhenReady = true;
        run(2, new DeferredCommand(state, owner));
        assertEquals(3, owner.player.playbackState);
        assertFalse(owner.player.playWhenReady);
    }

    @Test
    public void sessionExpiresAfterFiveMinutes() {
        PlaybackMonitor monitor = new PlaybackMonitor(new SessionOwner(new SessionPlayer(), new PlaybackSession()));
        monitor.elapsedMs = 299_999;
        run(9, monitor);
        assertFalse(monitor.owner.session.expired);
        monitor.elapsedMs = 300_000;
        run(9, monitor);
        assertTrue(monitor.owner.session.expired);
        assertEquals(0, monitor.elapsedMs);
    }

    @Test
    public void delayedPauseComesWhenNothingIsResumedAndStopOnlyAfterAPause() {
        ProcessLifecycleTracker tracker = new ProcessLifecycleTracker();
        tracker.registry.observers.add(seen::add);
        tracker.pauseSent = false;
        tracker.stopSent = false;
        tracker.resumedCount = 1;
        run(25, tracker);
        assertTrue(seen.isEmpty());
        tracker.resumedCount = 0;
        tracker.startedCount = 1;
        run(25, tracker);
        assertEquals(List.of(LifecycleEvent.ON_PAUSE), seen);
        assertFalse(tracker.stopSent);
        tracker.startedCount = 0;
        run(25, tracker);
        assertEquals(List.of(LifecycleEvent.ON_PAUSE, LifecycleEvent.ON_PAUSE, LifecycleEvent.ON_STOP), seen);
        assertTrue(tracker.stopSent);
    }

    // Player and engine.

    @Test
    public void audioTrackReleaseIsHandledOnlyOnTheWorkerThread() {
        ListenerEntry sink = new ListenerEntry(new AudioOutputEvent(new PlayerCore(null, null)));
        ThreadWorker other = new ThreadWorker(new Thread());
        other.listeners.add(sink);
        ThreadWorker worker = new ThreadWorker(Thread.currentThread());
        worker.listeners.add(sink);
        PlayerCore.pendingReleaseCount.set(1);
        run(4, other);
        assertEquals(1, PlayerCore.pendingReleaseCount.get());
        run(4, worker);
        assertEquals(0, PlayerCore.pendingReleaseCount.get());
    }

    @Test
    public void playerReleasedReachesAnalyticsAndReleasesItsListeners() {
        EventDispatcher analytics = new EventDispatcher();
        ListenerEntry listener = new ListenerEntry(new Object());
        analytics.listeners.add(listener);
        run(8, analytics);
        assertNotNull(analytics.eventTimes.get(1028));
        assertTrue(listener.released);
        assertTrue(analytics.listeners.isEmpty());
    }

    @Test
    public void event1034ReachesThePlayersAnalytics() {
        EventDispatcher analytics = new EventDispatcher();
        new SwitchRunnable(new PlayerCore(analytics, null), 0).run();
        assertNotNull(analytics.eventTimes.get(1034));
    }

    @Test
    public void idleMessageGoesToThePlayerOnlyWhenEnabled() {
        FrameController.Config config = new FrameController.Config();
        IdleTracker idle = new IdleTracker();
        idle.idle = true;
        FrameController controller = new FrameController(config, idle, new PlayerCore(null, new HandlerWrapper(main)));
        run(12, controller);
        config.enabled = true;
        run(12, controller);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("10:0"), seen);
    }

    @Test
    public void newAudioSessionIdIsObservedAndSentFirstToTheInternalThread() {
        ObservableValue sessionId = new ObservableValue(new HandlerWrapper(new Handler(Looper.getMainLooper())), 0);
        sessionId.listeners.add(seen::add);
        main.sendEmptyMessage(1);
        run(14, new AudioSessionController(app, sessionId, new PlayerCore(null, new HandlerWrapper(main))));
        shadowOf(Looper.getMainLooper()).idle();
        int id = (Integer) sessionId.get();
        assertTrue(id > 0);
        assertEquals(List.of("40:" + id, "1:0", id), seen);
    }

    @Test
    public void externalThreadMessageIsDeliveredAndMarkedProcessedEvenWhenItFails() {
        PlayerMessage message = new PlayerMessage((type, payload) -> seen.add(type + ":" + payload), 7, "x");
        new SwitchRunnable(null, message).run();
        assertEquals(List.of("7:x"), seen);
        assertTrue(message.processed && message.delivered);
        PlayerMessage failing = new PlayerMessage((type, payload) -> {
            throw new PlaybackError("bad", null);
        }, 7, null);
        assertThrows(RuntimeException.class, new SwitchRunnable(null, failing)::run);
        assertTrue(failing.processed);
    }

    @Test
    public void fontManagerIsPrefetched() {
        FlutterEngine engine = new FlutterEngine(app);
        engine.flutterJni = new FlutterJNI() {
            @Override
            public void prefetchDefaultFontManager() {
                seen.add("prefetch");
            }
        };
        run(17, new FontLoader(engine));
        assertEquals(List.of("prefetch"), seen);
    }

    @Test
    public void networkChangeRestartsTheBandwidthEstimateForTheNewType() {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        shadowOf(app.getSystemService(TelephonyManager.class)).setNetworkCountryIso("de");
        BandwidthMeter meter = new BandwidthMeter(app, false);
        meter.eventDispatcher.listeners.add(new ListenerEntry((BandwidthMeter.SampleListener) (ms, bytes, bitrate) -> seen.add(ms + "/" + bytes + "/" + bitrate)));
        meter.sampleBytesTransferred = 500;
        meter.totalBytesTransferred = 900;
        NetworkTypeListener listener = new NetworkTypeListener(meter);
        NetworkTypeObserverRef ref = new NetworkTypeObserverRef(listener, new NetworkTypeObserver(app));
        run(22, ref);
        assertEquals(2, meter.networkType);
        assertEquals("DE", meter.country);
        assertEquals(6_000_000, meter.bitrateEstimate);
        assertEquals(List.of("0/500/6000000"), seen);
        assertEquals(0, meter.sampleBytesTransferred + meter.totalBytesTransferred);
        run(22, ref);
        assertEquals(1, seen.size());
    }
}

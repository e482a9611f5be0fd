/*
 * Packs many small deferred actions into one Runnable, where a type code picks the branch of run()
 * and target holds the object that branch casts to and acts on. Both fields are final and set only
 * by the constructors, so each instance performs one fixed action every time it runs. The branches
 * cover cleanup of collected instance references, countdowns, serial execution of queued tasks,
 * player events, audio session ids, lifecycle dispatch and other single calls. Type 22 delegates
 * to a private helper that resets a bandwidth meter under its lock when the network type changes.
 * A target of the wrong class for its type makes the cast in run() throw ClassCastException.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.media3.session.MediaSessionService;

import java.util.Locale;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

public final class SwitchRunnable implements Runnable {
    /** Selects the action that {@link #run()} performs on {@link #target}. */
    public final int type;
    /**
     * Object the chosen branch casts to its own class; the class it must have depends on type, for
     * example a SerialExecutor for type 7 and a NetworkTypeObserverRef for type 22.
     */
    public final Object target;

    /**
     * Builds the type-15 action, which sends event 1034 through the player's event dispatcher; the
     * int argument is not stored.
     */
    public SwitchRunnable(PlayerCore playerCore, int ignored) {
        this.type = 15;
        this.target = playerCore;
    }

    private final void noOp() {
    }

    /**
     * Runs for type 22: it reads the current network type from the observer and, while holding the
     * meter's lock, reseeds the bitrate estimate and clears the sample statistics when the type
     * has really changed.
     */
    private final void onNetworkTypeChanged() {
        NetworkTypeObserverRef observerRef = (NetworkTypeObserverRef) this.target;
        final NetworkTypeListener listener = (NetworkTypeListener) observerRef.listenerRef.get();
        // The listener is held through a reference whose get() may return null; in that case there
        // is no meter to update.
        if (listener == null) {
            return;
        }
        int networkType = observerRef.observer.getNetworkType();
        BandwidthMeter meter = listener.bandwidthMeter;
        synchronized (meter) {
            int previousType = meter.networkType;
            // The meter only reacts when it has no type yet (0) or resets on type changes;
            // otherwise the method leaves the synchronized block and returns without touching it.
            if (previousType == 0 || meter.resetOnNetworkTypeChange) {
                // An unchanged type with a known country needs no work, while a null country still
                // forces the update so the country gets filled in.
                if (previousType == networkType && meter.country != null) {
                    return;
                }
                meter.networkType = networkType;
                // The new type is stored above for every type, but types 0, 1 and 8 skip the
                // country lookup and the reset.
                if (networkType != 1 && networkType != 0 && networkType != 8) {
                    if (meter.country == null) {
                        Context context = meter.context;
                        TelephonyManager telephonyManager;
                        String networkCountryIso;
                        // Prefers the network country from TelephonyManager and falls back to the
                        // default locale's country when there is no context, no telephony service
                        // or an empty ISO code; either value goes through Assertions.toUpperCase.
                        if (context != null && (telephonyManager = (TelephonyManager) context.getSystemService("phone")) != null
                                && !TextUtils.isEmpty(networkCountryIso = telephonyManager.getNetworkCountryIso())) {
                            meter.country = Assertions.toUpperCase(networkCountryIso);
                        } else {
                            meter.country = Assertions.toUpperCase(Locale.getDefault().getCountry());
                        }
                    }
                    // The estimate is reseeded for the new network type before the pending sample
                    // is reported, so the report carries the new estimate.
                    meter.bitrateEstimate = meter.initialBitrateEstimate(networkType);
                    meter.clock.getClass();
                    long elapsedRealtime = SystemClock.elapsedRealtime();
                    SlidingPercentile percentile = meter.percentile;
                    // The elapsed time reported is the span since the current sample began, and
                    // only while streamCount > 0, otherwise 0; for example, a start of 1000 and
                    // now 1600 gives 600 ms.
                    meter.notifyBandwidthSample(meter.streamCount > 0 ? (int) (elapsedRealtime - meter.sampleStartTime) : 0, meter.sampleBytesTransferred, meter.bitrateEstimate);
                    // A new sample window starts now, and the totals and percentile samples are
                    // cleared, so later estimates use only traffic seen after the change.
                    meter.sampleStartTime = elapsedRealtime;
                    meter.sampleBytesTransferred = 0L;
                    meter.totalBytesTransferred = 0L;
                    meter.totalElapsedTime = 0L;
                    percentile.samples.clear();
                    percentile.sortOrder = -1;
                    percentile.nextSampleIndex = 0;
                    percentile.totalWeight = 0;
                    return;
                }
            }
        }
    }

    /**
     * Dispatches on type, and each case casts target to the class its action needs; any type
     * outside 0 to 28 falls to the default branch, which treats target as a PendingUpdate.
     */
    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0:
                InstanceManager instanceManager = (InstanceManager) this.target;
                // Once the manager is stopped, the queue is neither drained nor re-posted, which
                // ends the periodic polling.
                if (!instanceManager.stopped) {
                    while (true) {
                        // poll() does not block, so this loop takes every reference enqueued so
                        // far and ends when the queue is empty.
                        TrackedReference reference = (TrackedReference) instanceManager.referenceQueue.poll();
                        if (reference == null) {
                            break;
                        }
                        Long identifier = instanceManager.weakReferencesToIds.remove(reference);
                        // A reference with no recorded id is skipped; otherwise the weak and
                        // strong entries for that id are dropped and the id is sent over the
                        // message channel, with the reply going to a RemovalCallback for the same
                        // id.
                        if (identifier != null) {
                            instanceManager.weakInstances.remove(identifier);
                            instanceManager.strongInstances.remove(identifier);
                            FinalizationListener finalizationListener = instanceManager.finalizationListener;
                            final long removedId = identifier.longValue();
                            new ApiMessageChannel(finalizationListener.api.messenger, "com.abandoft.pigeon.webview_all_android.PigeonInternalInstanceManager.removeStrongReference", InstanceManagerApi.codec.getValue(), 3).send(ReferenceHelper.listOf(identifier), new ReplyHandler(0, new RemovalCallback(removedId)));
                        }
                    }
                    // Re-posts the release task so the queue is checked again after pollInterval.
                    instanceManager.handler.postDelayed(instanceManager.releaseTask, instanceManager.pollInterval);
                    return;
                }
                return;
            case 1:
                Countdown countdown = (Countdown) this.target;
                synchronized (countdown.lock) {
                    // Each run lowers remaining by one under the lock while done is false:
                    // reaching exactly 0 calls finish(), and going below 0 records an
                    // IllegalStateException instead; for example, 1 becomes 0 and finishes, and a
                    // further run while done is still false gives -1 and stores the error.
                    if (!countdown.done) {
                        long remaining = countdown.remaining - 1;
                        countdown.remaining = remaining;
                        if (remaining <= 0) {
                            if (remaining < 0) {
                                IllegalStateException error = new IllegalStateException();
                                // Taking the same lock again is allowed because Java monitors are
                                // reentrant.
                                synchronized (countdown.lock) {
                                    countdown.error = error;
                                }
                            } else {
                                countdown.finish();
                            }
                        }
                    }
                }
                return;
            case 2:
                DeferredCommand command = (DeferredCommand) this.target;
                // Acts only while the command's state is still active, passing 3 and false to the
                // owner's player.
                if (command.state.active) {
                    command.owner.player.updateState(3, false);
                    return;
                }
                return;
            case 3:
                ((PendingAction) this.target).execute();
                return;
            case 4:
                ThreadWorker worker = (ThreadWorker) this.target;
                // Dispatches only when running on the worker's own thread; a run on any other
                // thread does nothing.
                if (Thread.currentThread() == worker.thread) {
                    worker.dispatch(-1, new EventRouter(10));
                    return;
                }
                return;
            case 5:
                ((ArchiveSaver) this.target).fail("archive_timeout", "The native archive timed out.");
                return;
            case 6:
                // Completes the archive with a null result, whereas type 5 fails it with a timeout
                // error.
                ArchiveSaver archiveTask = (ArchiveSaver) this.target;
                archiveTask.complete(null);
                return;
            case 7:
                SerialExecutor serialExecutor = (SerialExecutor) this.target;
                Executor executor = serialExecutor.executor;
                ConcurrentLinkedQueue<Runnable> queue = serialExecutor.queue;
                AtomicBoolean running = serialExecutor.running;
                // The flag lets only one run drain the queue at a time; a run that loses the
                // compare-and-set returns and leaves its task queued for the flag holder to
                // reschedule.
                if (!running.compareAndSet(false, true)) {
                    return;
                }
                try {
                    // Runs at most one queued task per execution, so tasks run one after another
                    // in queue order.
                    Runnable runnable = queue.poll();
                    if (runnable != null) {
                        runnable.run();
                    }
                    return;
                } finally {
                    // The finally block runs even after the return or a throwing task: it clears
                    // the flag and then submits a fresh type-7 runnable if tasks remain, so the
                    // queue keeps draining.
                    running.set(false);
                    if (!queue.isEmpty()) {
                        executor.execute(new SwitchRunnable(7, serialExecutor));
                    }
                }
            case 8:
                EventDispatcher eventDispatcher = (EventDispatcher) this.target;
                // Event 1028 is sent before the listeners are released, so they still receive it.
                eventDispatcher.sendEvent(eventDispatcher.currentEventTime(), 1028, new PlayerEventAction(16));
                eventDispatcher.listeners.release();
                return;
            case 9:
                PlaybackMonitor monitor = (PlaybackMonitor) this.target;
                // Once elapsedMs reaches 300000 (five minutes), the session is marked expired and
                // the counter restarts from 0.
                if (monitor.elapsedMs >= 300000) {
                    ((PlaybackSession) monitor.owner.session).expired = true;
                    monitor.elapsedMs = 0L;
                }
                return;
            case 10:
                PendingRelease pendingRelease = (PendingRelease) this.target;
                // The released flag makes this run only once in effect, since a second run does
                // nothing; a null callback still leads to removal from the owner's pending
                // collection and to the flag being set.
                if (!pendingRelease.released) {
                    ReleaseCallback releaseCallback = pendingRelease.callback;
                    if (releaseCallback != null) {
                        releaseCallback.onRelease(pendingRelease.payload);
                    }
                    pendingRelease.owner.pending.remove(pendingRelease);
                    pendingRelease.released = true;
                }
                return;
            case 11:
                ((ResultSink) this.target).reply(null);
                return;
            case 12:
                final FrameController frameController = (FrameController) this.target;
                // Requires the config flag, API level S_V2 or higher, a non-null idle tracker that
                // reports idle, and a non-null player; only then is message 10 sent to the
                // player's handler.
                if (frameController.config.enabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2) {
                    IdleTracker idleTracker = frameController.idleTracker;
                    if (idleTracker != null) {
                        if (idleTracker.idle) {
                            PlayerCore playerCore = frameController.player;
                            if (playerCore != null) {
                                playerCore.handler.obtainObjectMessage(10, null).sendToTarget();
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 13:
                ((CallbackHolder) this.target).callback.invoke();
                return;
            case 14:
                AudioSessionController audioController = (AudioSessionController) this.target;
                ObservableValue observable = audioController.audioSessionId;
                Context context = audioController.context;
                int sessionId = AudioManagers.get(context).generateAudioSessionId();
                // AudioManager returns -1 (ERROR) when it cannot generate an id, and that is
                // stored as 0.
                if (sessionId == -1) {
                    sessionId = 0;
                }
                // Does nothing when the id is unchanged; otherwise it stores the value, posts a
                // change event if the value handler's looper thread is alive, and sends message 40
                // with the id to the internal player handler.
                if (((Integer) observable.get()).intValue() != sessionId) {
                    Integer newValue = (Integer) (observable.value = sessionId);
                    ValueChangeEvent event = new ValueChangeEvent(observable, newValue, 0);
                    HandlerWrapper valueHandler = observable.handler;
                    if (valueHandler.handler.getLooper().getThread().isAlive()) {
                        valueHandler.post(event);
                    }
                    HandlerWrapper internalHandler = audioController.playerInternal.handler;
                    HandlerMessage handlerMessage = internalHandler.obtainMessage(40, sessionId, 0);
                    Handler targetHandler = internalHandler.handler;
                    Message message = handlerMessage.message;
                    message.getClass();
                    // Sent at the front of the queue so the new id is handled before messages
                    // already waiting; the wrapper is recycled only after its Message has been
                    // sent.
                    targetHandler.sendMessageAtFrontOfQueue(message);
                    handlerMessage.recycle();
                }
                return;
            case 15:
                EventDispatcher dispatcher = ((PlayerCore) this.target).eventDispatcher;
                dispatcher.sendEvent(dispatcher.currentEventTime(), 1034, new PlayerEventAction(3));
                return;
            case 16:
                PlayerMessage playerMessage = (PlayerMessage) this.target;
                try {
                    // Acquires and releases the message's lock before delivering it.
                    synchronized (playerMessage) {
                    }
                    // markAsProcessed(true) runs in finally, so the message is marked even when
                    // handleMessage throws.
                    try {
                        playerMessage.target.handleMessage(playerMessage.type, playerMessage.payload);
                    } finally {
                        playerMessage.markAsProcessed(true);
                    }
                    return;
                } catch (PlaybackError e) {
                    MiscUtil.logErrorWithCause("ExoPlayerImplInternal", "Unexpected error delivering message on external thread.", e);
                    throw new RuntimeException(e);
                }
            case 17:
                ((FontLoader) this.target).engine.flutterJni.prefetchDefaultFontManager();
                return;
            case 18:
                // Type 18 does nothing, and like type 19 it ends with break instead of return,
                // which has the same effect because nothing follows the switch.
                break;
            case 19:
                ((FinalizationListener) this.target).dispose();
                break;
            case 20:
                TaskScheduler scheduler = (TaskScheduler) this.target;
                scheduler.runPending();
                return;
            case 21:
                MediaSessionService mediaSessionService = (MediaSessionService) this.target;
                int i6 = MediaSessionService.i;
                // Only acquires and releases the service's lock, which waits for any thread
                // holding it.
                synchronized (mediaSessionService.lock) {
                }
                return;
            case 22:
                onNetworkTypeChanged();
                return;
            case 23:
                ((io.flutter.plugin.platform.c) this.target).h(false);
                return;
            case 24:
                ((RefCounter) this.target).count--;
                return;
            case 25:
                ProcessLifecycleTracker lifecycleTracker = (ProcessLifecycleTracker) this.target;
                LifecycleDispatcher registry = lifecycleTracker.registry;
                // ON_PAUSE is sent when resumedCount is 0, and ON_STOP only when startedCount is 0
                // and a pause has been recorded, so stop is never dispatched before a pause.
                if (lifecycleTracker.resumedCount == 0) {
                    lifecycleTracker.pauseSent = true;
                    registry.handleEvent(LifecycleEvent.ON_PAUSE);
                }
                if (lifecycleTracker.startedCount == 0 && lifecycleTracker.pauseSent) {
                    registry.handleEvent(LifecycleEvent.ON_STOP);
                    lifecycleTracker.stopSent = true;
                }
                return;
            case 26:
                ((MethodResultSink) this.target).error("closed", null, null);
                return;
            case 27:
                ((HandlerThread) this.target).quit();
                // quit() ends the thread's looper and drops any messages still pending.
                return;
            case 28:
                ((FirstFrameNotifier) this.target).notifyListeners();
                return;
            // Every type not matched above lands here.
            default:
                ((PendingUpdate) this.target).apply();
                return;
        }
    }

    /**
     * Builds the type-16 action, which delivers playerMessage; the player argument is not stored.
     */
    public SwitchRunnable(PlayerCore playerCore, PlayerMessage playerMessage) {
        this.type = 16;
        this.target = playerMessage;
    }

    /**
     * The caller must pair the type with a target of the class its branch casts to.
     */
    public SwitchRunnable(int type, Object target) {
        this.type = type;
        this.target = target;
    }
}

/*
 * Routes callbacks by the kind fixed at construction. onEvent treats kinds 9 to 13 as audio output
 * or capability messages for a PlayerCore, and createExtractors uses the same kind to pick an
 * extractor. Kinds 9, 11 and 12 drop any message that is no longer the core's activeMessage.
 * Results reach the renderer's eventDispatcher by posting an EventTask to its Handler, so nothing
 * is delivered while that handler is null. Every other kind only dereferences the message.
 */
package unnamed;

import android.media.AudioDescriptor;
import android.os.Handler;
import android.os.SystemClock;

public final class EventRouter
        implements EventHandler, ExtractorProvider {

    /**
     * Selects the branch taken by both onEvent and createExtractors, and never changes after
     * construction.
     */
    public final int kind;

    public EventRouter(int kind) {
        this.kind = kind;
    }

    public static AudioDescriptor toAudioDescriptor(Object object) {
        return (AudioDescriptor) object;
    }

    /**
     * Appends start, length, maxLength and size straight after the prefix with no separators, so
     * prefix "x" with 1, 2, 3, 4 gives "x1234"; it always throws and never returns.
     */
    public static void throwIndexOutOfBounds(String prefix, int start, Object length, int maxLength, Object size) {
        StringBuilder builder = new StringBuilder(prefix);
        builder.append(start);
        builder.append(length);
        builder.append(maxLength);
        builder.append(size);
        throw new IndexOutOfBoundsException(builder.toString());
    }

    @Override
    public void onEvent(Object msg) {
        switch (kind) {
            // Kind 10 counts down the shared PlayerCore.pendingReleaseCount for every message,
            // even when no listener is set, and only then posts a TrackResult(17) event.
            case 10: {
                AudioOutputEvent message = (AudioOutputEvent) msg;
                // Throws NullPointerException on a null message before the counter is touched.
                message.getClass();
                PlayerCore.pendingReleaseCount.getAndDecrement();
                ClientListener listener = message.core.listener;
                if (listener != null) {
                    TrackResult trackResult = new TrackResult(17);
                    Holder holder = ((AudioRenderer) listener.player).eventDispatcher;
                    Handler handler = holder.handler;
                    if (handler != null)
                        handler.post(new EventTask(holder, trackResult, 3));
                }
                return;
            }
            case 9: {
                AudioOutputEvent message = (AudioOutputEvent) msg;
                PlayerCore playerCore = message.core;
                // A message from an earlier output is ignored, so only the core's current message
                // reports positions.
                if (message != playerCore.activeMessage) return;
                ClientListener listener = playerCore.listener;
                if (listener != null) {
                    AudioOutputConfig outputConfig = playerCore.state;
                    int bytesPerFrame = outputConfig.frameSize;
                    // Stays at this sentinel when frameSize is -1, so there is no division by an
                    // unknown frame size.
                    long position = -9223372036854775807L;
                    if (bytesPerFrame != -1) {
                        // For example, 19200 bytes written at 4 bytes per frame give 4800 frames,
                        // which are turned into a duration using the track's sample rate.
                        long totalFramesWritten = outputConfig.output.bytesWritten / bytesPerFrame;
                        playerCore.audioOutput.getClass();
                        position = Util.sampleCountToDurationUs(totalFramesWritten, playerCore.audioOutput.track.getSampleRate());
                    }
                    // Time since startTimeMs, posted together with the byte count and the position
                    // in milliseconds.
                    long elapsedMs = SystemClock.elapsedRealtime() - playerCore.startTimeMs;
                    int bytesWritten = playerCore.state.output.bytesWritten;
                    long positionMs = Util.usToMs(position);
                    Holder holder = ((AudioRenderer) listener.player).eventDispatcher;
                    Handler handler = holder.handler;
                    if (handler != null)
                        handler.post(new EventTask(holder, bytesWritten, positionMs, elapsedMs));
                }
                return;
            }
            case 11: {
                AudioOutputEvent message = (AudioOutputEvent) msg;
                PlayerCore playerCore = message.core;
                if (message != playerCore.activeMessage) return;
                ClientListener listener = playerCore.listener;
                // The wakeup runs synchronously on the calling thread, and only when the core has
                // wakeupEnabled and the renderer has a wakeupListener.
                if (listener != null && playerCore.wakeupEnabled) {
                    WakeupListener wakeupListener = ((AudioRenderer) listener.player).wakeupListener;
                    if (wakeupListener != null)
                        wakeupListener.onWakeup();
                }
                return;
            }
            // Kinds 15 to 28 and the default only dereference the message, which throws
            // NullPointerException when it is null; nothing else is done.
            case 15:
                ((ApiMessageChannel) msg).getClass();
                return;
            case 16:
                ((ApiMessageChannel) msg).getClass();
                return;
            case 17:
                ((ApiMessageChannel) msg).getClass();
                return;
            case 18:
                ((ApiMessageChannel) msg).getClass();
                return;
            case 19:
                ((ApiMessageChannel) msg).getClass();
                return;
            case 20:
                ((ApiMessageChannel) msg).getClass();
                return;
            case 21:
                ((ApiMessageChannel) msg).getClass();
                return;
            case 22:
                ((ApiMessageChannel) msg).getClass();
                return;
            case 23:
                ((ApiMessageChannel) msg).getClass();
                return;
            case 24:
                ((ApiMessageChannel) msg).getClass();
                return;
            case 25:
                ((ApiMessageChannel) msg).getClass();
                return;
            case 26:
                ((ApiMessageChannel) msg).getClass();
                return;
            case 27:
                ((ApiMessageChannel) msg).getClass();
                return;
            case 28:
                ((ApiMessageChannel) msg).getClass();
                return;
            case 12: {
                AudioOutputEvent message = (AudioOutputEvent) msg;
                PlayerCore playerCore = message.core;
                if (message != playerCore.activeMessage) return;
                // endOfStreamReached is set only once endOfStreamPending is true; a message that
                // arrives earlier leaves it unchanged.
                if (playerCore.endOfStreamPending)
                    playerCore.endOfStreamReached = true;
                return;
            }
            case 13: {
                ClientListener listener = ((AudioCapabilitiesEvent) msg).core.listener;
                if (listener != null) {
                    AudioRenderer player = (AudioRenderer) listener.player;
                    CapabilitiesListener session;
                    // The session is read under player.lock but used after the lock is released,
                    // so a concurrent change affects only later calls.
                    synchronized (player.lock) {
                        session = player.session;
                    }
                    if (session != null) {
                        // Only dereferences the config, which throws when it is null.
                        session.config.getClass();
                    }
                }
                return;
            }
            default:
                ((ApiMessageChannel) msg).getClass();
                return;
        }
    }

    @Override
    public Extractor[] createExtractors() {
        // Each call builds a new one-element array holding a fresh extractor: kinds 0 and 1 each
        // pick their own type, and any other kind gets an AdtsExtractor(0).
        switch (kind) {
            case 0:
                return new Extractor[]{new PrimaryExtractor()};
            case 1:
                return new Extractor[]{new Ac4Extractor()};
            default:
                return new Extractor[]{
                        new AdtsExtractor(0)
                };
        }
    }
}

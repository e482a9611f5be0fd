/*
 * Tests CallbackRunnable in its several constructor forms and the objects it runs against: web
 * view client callbacks that reach Dart over the Pigeon webview API, a media notification and a
 * controller session, session tasks and their futures, a request dispatcher, and a queue loader
 * that publishes to a platform MediaSession. The activity starts before each test and every
 * message the engine sends towards Dart is recorded as text in toDart. The Session inner class
 * answers each request with its answer field, and calls gathers, in order, what the fake
 * controllers, sessions and callbacks receive, so the tests check order as well as content.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaDescription;
import android.media.session.MediaSession;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import dartside.DartSide;

@RunWith(RobolectricTestRunner.class)
public class CallbackRunnableTest {
    private static final String API = "com.abandoft.pigeon.webview_all_android.";

    private HostActivity activity;
    private DartSide dart;
    private final List<String> toDart = new ArrayList<>();

    @Before
    public void startApp() {
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        dart = new DartSide(activity.getFlutterEngine().getDartExecutor());
        dart.out = toDart::add;
    }

    /**
     * Arguments go as one list; the main looper is idled so the reply is in before its result is
     * read.
     */
    private Object send(String channel, Object... arguments) {
        DartSide.Reply reply = dart.send(API + channel, Arrays.asList(arguments), done -> { });
        shadowOf(Looper.getMainLooper()).idle();
        return reply.result;
    }

    private Object instance(long identifier) {
        return activity.webViewApi.holder.instanceManager.getInstance(identifier);
    }

    @Test
    public void webViewClientCallbacksReachDartWithTheirArguments() {
        // A web view with identifier 1, created as Dart would create it.
        send("WebView.pigeon_defaultConstructor", 1L, null, null);
        WebView view = (WebView) instance(1);
        assertEquals(Collections.singletonList(null), send("WebViewClient.pigeon_defaultConstructor", 10L));
        // DartSide.Instance passes an object by its identifier, so this attaches client 10 to web
        // view 1.
        send("WebView.setWebViewClient", new DartSide.Instance(1), new DartSide.Instance(10));
        // The web view calls its client as it loads pages.
        WebViewClient client = view.getWebViewClient();

        // Both messages target a handler on the main looper, as the web view hands them to its
        // client.
        Handler handler = new Handler(Looper.getMainLooper());
        Message dontResend = Message.obtain(handler);
        Message resend = Message.obtain(handler);
        client.onFormResubmission(view, dontResend, resend);
        client.onReceivedHttpError(view, request(), new WebResourceResponse("text/html", "utf-8", 404, "Not Found", Map.of(), null));
        client.onReceivedSslError(view, new SslErrorHandler(), new SslError(SslError.SSL_UNTRUSTED,
                new SslCertificate("CN=example.com", "CN=Untrusted CA", new Date(), new Date()), "https://example.com/"));
        // An error with a fixed code and description, since the interface is abstract.
        WebResourceError error = new WebResourceError() {
            @Override
            public int getErrorCode() {
                return -2;
            }

            @Override
            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        };
        client.onReceivedError(view, request(), error);
        // The callbacks' messages to Dart are sent once the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();

        // Each native argument reaches Dart as a new instance that Dart can look up.
        assertEquals(List.of(
                "message " + API + "WebViewClient.onFormResubmission [\"@10\",\"@1\",\"@65536\",\"@65537\"]",
                "message " + API + "WebViewClient.onReceivedHttpError [\"@10\",\"@1\",\"@65538\",\"@65539\"]",
                "message " + API + "WebViewClient.onReceivedSslError [\"@10\",\"@1\",\"@65540\",\"@65541\"]",
                "message " + API + "WebViewClient.onReceivedRequestError [\"@10\",\"@1\",\"@65542\",\"@65543\"]"), toDart);
        // The resent form goes first.
        assertEquals(resend, instance(65536));
        // Identifiers for instances made on the native side start at 65536 here and rise by one
        // per new object, so 65538 is the request and 65539 the response of the HTTP error call.
        assertEquals(404, ((WebResourceResponse) instance(65539)).getStatusCode());

        // A client that Dart does not know sends nothing.
        new WebViewClientWrapper(activity.webViewApi).onReceivedError(view, request(), error);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, toDart.size());
    }

    /** A media session as its controllers' requests reach it; each request gets answer, or throws it. */
    private final class Session extends ControllerSession {
        Object answer = "answer";

        @Override
        public Object compute(MediaRequest controller, ConnectionOptions options) {
            if (answer instanceof RuntimeException) {
                throw (RuntimeException) answer;
            }
            return answer;
        }

        @Override
        public ListenableTaskFuture createRequest(MediaRequest controller) {
            // The future is set before it is returned, so callers see a completed request.
            FutureBase request = new FutureBase();
            request.set(answer);
            return request;
        }

        @Override
        public void disconnect(MediaRequest controller, boolean notify) {
            calls.add("disconnect " + notify);
        }
    }

    /**
     * Shared by the fakes of every test; the expected lists below also fix the order of the
     * entries.
     */
    private final List<Object> calls = new ArrayList<>();

    @Test
    public void theMediaNotificationSendsCustomActionsAndConnectsOrDropsItsSession() {
        dart.call("u/media", "create", Map.of("allowBackgroundPlayback", true));
        shadowOf(Looper.getMainLooper()).idle();
        // The session of the player that the create call just made.
        MediaInstance session = activity.mediaPlugin.players.get(activity.mediaPlugin.lastPlayerId).mediaSession;
        // Runnable::run runs each task on the calling thread at once, and the list already holds
        // the session, so it starts attached.
        MediaNotificationManager notification = new MediaNotificationManager(Runnable::run, new ArrayList<>(List.of(session)));
        // Records each listener added and each custom command as the action and the "rating"
        // extra.
        SessionController controller = new SessionController() {
            @Override
            public void addListener(MediaSessionCommandListener listener) {
                calls.add(listener);
            }

            @Override
            public void sendCustomCommand(String action, Bundle extras) {
                calls.add(action + " " + extras.getInt("rating"));
            }
        };
        Bundle extras = new Bundle();
        extras.putInt("rating", 5);
        // Sends the "like" action with its extras through the controller, recorded as "like 5".
        new CallbackRunnable(notification, session, "like", extras, controller).run();
        MediaSessionCommandListener listener = new MediaSessionCommandListener(new Session(), new MediaRequest());
        FutureBase connected = new FutureBase();
        connected.set(controller);
        // The future already holds the controller; the expected list shows the session's
        // disconnect with false before the listener is added to the controller.
        new CallbackRunnable(notification, connected, listener, session, 2).run();
        assertEquals(List.of("like 5", "disconnect false", listener), calls);
        // A connection that has not completed drops the session from the notification.
        new CallbackRunnable(notification, new FutureBase(), listener, session, 2).run();
        // The session is no longer attached after that run.
        assertFalse(notification.isAttached(session));
        dart.call("u/media", "dispose", Map.of("playerId", activity.mediaPlugin.lastPlayerId));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sessionTasksRunOnceAndNotAfterTheSessionCloses() throws Exception {
        Session session = new Session();
        MediaRequest controller = new MediaRequest();
        FutureBase computed = new FutureBase();
        // The future completes with what Session.compute returned.
        new CallbackRunnable(session, computed, controller, new ConnectionOptions(), 3).run();
        assertEquals("answer", computed.get());
        session.answer = new IllegalStateException();
        FutureBase failed = new FutureBase();
        new CallbackRunnable(session, failed, controller, new ConnectionOptions(), 3).run();
        // A throwing compute leaves the future failed with the same exception object.
        assertSame(session.answer, ((FutureFailure) failed.value).exception);

        Consumer<ListenableTaskFuture> before = calls::add;
        FutureBase ran = new FutureBase();
        // Runs with the before consumer, which records computed in calls.
        new CallbackRunnable(session, ran, before, computed, 7).run();
        CompletionListener task = (player, request, items) -> calls.add(items);
        CallbackRunnable itemsReady = new CallbackRunnable(session, task, controller, List.of("item"), 5);
        itemsReady.run();
        // The second run of the same runnable adds nothing to calls.
        itemsReady.run();
        FutureBase afterClose = new FutureBase();
        new CallbackRunnable(session, afterClose, before, computed, 7).run();
        // Both futures complete, yet the expected list holds computed only once and the items only
        // once: the last run with before adds nothing.
        assertTrue(ran.isDone() && afterClose.isDone());
        assertEquals(List.of(computed, List.of("item")), calls);
    }

    @Test
    public void aRequestIsAnsweredOnTheDispatchersThreadUnlessTheSessionClosed() {
        // The dispatcher posts to the main looper, so its answers wait until that looper is idled.
        Dispatcher dispatcher = new Dispatcher(new Handler(Looper.getMainLooper()));
        Session session = new Session();
        MediaRequest request = new MediaRequest();
        ControllerResultCallback callback = new ControllerResultCallback() {
            @Override
            public void onResult(Object result) {
                calls.add(result);
            }

            @Override
            public void onDisconnected() {
                calls.add("disconnected");
            }
        };
        dispatcher.pending.add(request);
        new CallbackRunnable(dispatcher, session, request, callback, 6).run();
        // The answer is posted, not given, during run.
        assertTrue(calls.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        // Once the posted answer runs, the request leaves the pending set and the callback has
        // received "answer".
        assertTrue(dispatcher.pending.isEmpty());
        dispatcher.pending.add(request);
        session.close();
        // With the session closed the callback hears onDisconnected during run itself, with no
        // idle needed, and the request is dropped from the pending set.
        new CallbackRunnable(dispatcher, session, request, callback, 6).run();
        assertTrue(dispatcher.pending.isEmpty());
        assertEquals(List.of("answer", "disconnected"), calls);
    }

    @Test
    public void theQueueIsPublishedOnceAllArtworkIsLoaded() throws Exception {
        MediaSession platformSession = new MediaSession(activity, "u_media_1");
        // The platform's session service takes the queue through a binder that the session asks it for.
        List<MediaSession.QueueItem> published = new ArrayList<>();
        // The receiver is built by reflection and appends each list it gets to published.
        Object queueReceiver = Class.forName("android.media.session.ParcelableListBinder").getConstructor(Class.class, Consumer.class)
                .newInstance(MediaSession.QueueItem.class, (Consumer<List<MediaSession.QueueItem>>) published::addAll);
        Class<?> service = Class.forName("android.media.session.ISession");
        // The proxy returns the receiver for getBinderForSetQueue and null for every other service
        // call, so setting the queue ends in published.
        ReflectionHelpers.setField(platformSession, "mBinder", Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service},
                (binder, method, args) -> method.getName().equals("getBinderForSetQueue") ? queueReceiver : null));
        PlaybackSession session = new PlaybackSession();
        // The loader publishes through this legacy session, which wraps the platform one.
        session.queueCallback = new LegacySession(platformSession);
        EntryMetadata songData = new EntryMetadata();
        songData.title = "Song";
        songData.artist = "Band";
        // The folder type shows up as the BT_FOLDER_TYPE extra of the song's description.
        songData.folderType = 2;
        EntryMetadata showData = new EntryMetadata();
        showData.title = "Episode 4";
        showData.displayTitle = "Show";
        MediaLocation location = new MediaLocation(Uri.parse("file:///media.mp4"));
        // The song has an empty media id, which its description reports as null; the show's id is
        // "show".
        ArrayList<QueueEntry> entries = new ArrayList<>(List.of(new QueueEntry("", songData, location), new QueueEntry("show", showData, location)));
        // One artwork future per entry, both null.
        ArrayList<ListenableTaskFuture> noArtwork = new ArrayList<>(Arrays.asList(null, null));
        AtomicInteger loaded = new AtomicInteger();
        QueueLoader loader = new QueueLoader(session);
        // Both runs share the loaded counter; nothing is published after the first run, and the
        // full queue appears after the second, one run per entry.
        new CallbackRunnable(loader, loaded, entries, noArtwork, 4).run();
        assertTrue(published.isEmpty());
        new CallbackRunnable(loader, loaded, entries, noArtwork, 4).run();

        MediaDescription song = published.get(0).getDescription();
        MediaDescription show = published.get(1).getDescription();
        // Without a display title, the first texts in the preferred order describe the item.
        assertEquals("null Song Band null 2 0", song.getMediaId() + " " + song.getTitle() + " " + song.getSubtitle() + " "
                + song.getDescription() + " " + song.getExtras().getLong("android.media.extra.BT_FOLDER_TYPE") + " " + published.get(0).getQueueId());
        // With a display title, that title leads and the entry's own title is kept in the compat
        // title extra; queue ids follow list positions, so the show's is 1.
        assertEquals("show Show Episode 4 1", show.getMediaId() + " " + show.getTitle() + " "
                + show.getExtras().getCharSequence("androidx.media3.mediadescriptioncompat.title") + " " + published.get(1).getQueueId());
    }

    /**
     * A fixed main-frame GET request for the web view client callbacks.
     */
    private static WebResourceRequest request() {
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse("https://example.com/page");
            }

            @Override
            public boolean isForMainFrame() {
                return true;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Map.of();
            }
        };
    }
}

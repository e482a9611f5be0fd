/*
 * Runs one of many small deferred jobs, picked by an integer task id and applied to two untyped
 * values, the target and the payload. The jobs cover RTSP response handling, stream steering
 * clones, image database setup, event forwarding and method-channel replies, geocoder results,
 * player state updates, and wake or Wi-Fi lock release. Each instance is built with its id and
 * objects and is then posted to a handler, executor or thread, which calls run once. Several jobs
 * hand off to another job: id 3 posts id 4, and ids 24 and 26 start threads that run ids 25 and
 * 27.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.CancellationSignal;
import android.os.PowerManager;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.IntIterator;
import kotlin.ranges.IntRange;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each instance carries one job; target and payload hold differently typed objects for each task
 * id, and run casts them back. A wrong pairing of id and objects fails with a ClassCastException
 * when run is called.
 */
public final class TaskRunnable implements Runnable {
    /**
     * Object the job acts on, such as a listener, renderer, result sink or lock holder; its type
     * depends on taskId.
     */
    public final Object target;
    /**
     * Data the job consumes, such as message lines, a manifest, an event map or a release flag;
     * its type depends on taskId.
     */
    public final Object payload;
    /**
     * Chooses the branch in run; any value not matched by a case falls to the default branch,
     * which releases a Wi-Fi lock.
     */
    public final int taskId;

    /**
     * Fixes the task id at 7, so run later invokes the callback with the text; the owner argument
     * is not stored.
     */
    public TaskRunnable(CallbackOwner owner, TextCallback callback, String text) {
        this.taskId = 7;
        this.target = callback;
        this.payload = text;
    }

    /**
     * General form: the id comes first and decides how target and payload are cast in run.
     */
    public TaskRunnable(int taskId, Object target, Object payload) {
        this.taskId = taskId;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Same fields as the general constructor, with the id given last; the extra argument is not
     * stored.
     */
    public TaskRunnable(Object target, Object payload, Object extra, int taskId) {
        this.taskId = taskId;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.taskId) {
            case 0: {
                // Handles an incoming RTSP message: either a response to a pending request,
                // or a request from the server, which is answered with 405.
                RtspMessageListener messageListener = (RtspMessageListener) this.target;
                // The payload is one whole message split into lines: a start line, header lines,
                // an empty line, then body lines.
                ImmutableList lines = (ImmutableList) this.payload;
                RtspSession session = messageListener.session;
                session.getClass();
                ListenerDispatcher sender = session.sender;
                SparseArray pendingRequests = session.pendingRequests;
                Pattern statusLinePattern = RtspMessages.statusLinePattern;
                // A start line matching the status pattern marks a response; any other start line
                // is read as a request from the server.
                if (statusLinePattern.matcher((CharSequence) lines.get(0)).matches()) {
                    Matcher matcher = statusLinePattern.matcher((CharSequence) lines.get(0));
                    Assertions.checkArgument(matcher.matches());
                    String statusCodeText = matcher.group(1);
                    statusCodeText.getClass();
                    int statusCode = Integer.parseInt(statusCodeText);
                    // The first empty line ends the headers, so it must come after the start line
                    // (index above zero); for example, in lines status, CSeq, empty, body, headers
                    // are index 1 to 1 and the body begins at index 3.
                    int emptyLineIndex = lines.indexOf("");
                    Assertions.checkArgument(emptyLineIndex > 0);
                    List headerLines = lines.subList(1, emptyLineIndex);
                    RtspHeadersBuilder headerBuilder = new RtspHeadersBuilder();
                    headerBuilder.addAll(headerLines);
                    RtspHeaders headers = new RtspHeaders(headerBuilder);
                    // Body lines are joined back with the protocol line separator so the
                    // description parser sees the original text.
                    String body = String.join(RtspMessages.lineSeparator, lines.subList(emptyLineIndex + 1, lines.size()));
                    String cSeqText = headers.get("CSeq");
                    cSeqText.getClass();
                    int cSeq = Integer.parseInt(cSeqText);
                    RtspSessionListener sessionListener = session.sessionListener;
                    // Responses are matched to requests by CSeq; a response with no pending
                    // request of that number is dropped without any callback.
                    RtspRequest request = (RtspRequest) pendingRequests.get(cSeq);
                    if (request != null) {
                        // Removing the entry here means a repeated response with the same CSeq is
                        // ignored later.
                        pendingRequests.remove(cSeq);
                        int method = request.method;
                        Exception error;
                        try {
                            if (statusCode != 200) {
                                if (statusCode != 401) {
                                    if (statusCode != 461) {
                                        // Any status other than 200, 401, 461, 301 and 302 ends
                                        // the session with an error built from the method name and
                                        // code, for example a method name followed by " 404".
                                        if (statusCode != 301 && statusCode != 302) {
                                            String message = RtspMessages.methodName(method) + " " + statusCode;
                                            session.handleError(new RtspPlaybackException(message));
                                            return;
                                        }
                                        // A redirect drops the session back to state 0 unless it
                                        // is already -1, so the describe sent below restarts the
                                        // handshake.
                                        if (session.state != -1) {
                                            session.state = 0;
                                        }
                                        String location = headers.get("Location");
                                        if (location == null) {
                                            sessionListener.onSessionError("Redirection without new location.", null);
                                            return;
                                        }
                                        // The session URI is replaced before credentials are read
                                        // from it, so user info in the new location overrides the
                                        // old credentials; without user info the old ones stay.
                                        session.uri = Uri.parse(location);
                                        RtspCredentials credentials = RtspMessages.parseCredentials(session.uri);
                                        if (credentials != null) {
                                            session.credentials = credentials;
                                        }
                                        Uri uri = session.uri;
                                        String sessionId = session.sessionId;
                                        sender.getClass();
                                        // Resends the request whose name is checked as DESCRIBE in
                                        // the 200 branch below, to the new URI, asking for an SDP
                                        // body.
                                        sender.send(sender.buildRequest(2, sessionId, ArrayImmutableMap.create(1, new Object[]{"Accept", "application/sdp"}, null), uri));
                                        return;
                                    }
                                    String message = RtspMessages.methodName(method) + " " + statusCode;
                                    String transport = request.headers.get("Transport");
                                    transport.getClass();
                                    // A 461 to request type 10 whose own Transport header lacks
                                    // "TCP" raises UnsupportedTransportException, which lets the
                                    // caller tell this case apart; every other 461 becomes a plain
                                    // playback error.
                                    session.handleError(method == 10 && !transport.contains("TCP") ? new UnsupportedTransportException(message) : new RtspPlaybackException(message));
                                    return;
                                }
                                // A 401 is retried only once and only when credentials exist; a
                                // second 401, or one without credentials, ends the session with an
                                // error.
                                if (session.credentials != null && !session.authAttempted) {
                                    ImmutableList authHeaders = headers.entries.get(RtspHeaders.canonicalName("WWW-Authenticate"));
                                    if (authHeaders.isEmpty()) {
                                        throw ParserException.create("Missing WWW-Authenticate header in a 401 response.", null);
                                    }
                                    // Each challenge is parsed in turn and the loop stops at the
                                    // first with scheme 2; if none has it, the last parsed
                                    // challenge stays in the session.
                                    for (int index = 0; index < authHeaders.size(); index++) {
                                        session.authentication = RtspMessages.parseAuthentication((String) authHeaders.get(index));
                                        if (session.authentication.scheme == 2) {
                                            break;
                                        }
                                    }
                                    // The retry runs before authAttempted is set, so a 401 to the
                                    // retried request itself falls to the error path.
                                    sender.retryWithAuthorization();
                                    session.authAttempted = true;
                                    return;
                                }
                                String message = RtspMessages.methodName(method) + " " + statusCode;
                                session.handleError(new RtspPlaybackException(message));
                                return;
                            }
                            // On status 200 the work depends on which request this answers; the
                            // grouped cases need nothing beyond removing the pending entry.
                            switch (method) {
                                case 1:
                                case 3:
                                case 7:
                                case 8:
                                case 9:
                                case 11:
                                case 12:
                                    return;
                                case 2:
                                    messageListener.onDescribeResponse(new RtspDescribeResponse(headers, SdpParser.parse(body)));
                                    return;
                                case 4: {
                                    ImmutableList publicMethods = ImmutableList.copyOf(RtspMessages.parsePublicMethods(headers.get("Public")));
                                    // Once a keep-alive monitor exists, this response only serves
                                    // as a keep-alive, so no describe is sent again.
                                    if (session.keepAliveMonitor != null) {
                                        return;
                                    }
                                    // An empty Public list is treated as "unknown" and the
                                    // describe is still sent; only a non-empty list without method
                                    // 2 is refused.
                                    if (!publicMethods.isEmpty() && !publicMethods.contains(2)) {
                                        sessionListener.onSessionError("DESCRIBE not supported.", null);
                                        return;
                                    }
                                    Uri uri = session.uri;
                                    String sessionId = session.sessionId;
                                    sender.getClass();
                                    sender.send(sender.buildRequest(2, sessionId, ArrayImmutableMap.create(1, new Object[]{"Accept", "application/sdp"}, null), uri));
                                    return;
                                }
                                case 5:
                                    messageListener.onPauseResponse();
                                    return;
                                case 6: {
                                    String rangeText = headers.get("Range");
                                    // A missing Range header falls back to RtspRange.DEFAULT;
                                    // unreadable RTP-Info is dropped to an empty list instead of
                                    // failing playback.
                                    RtspRange range = rangeText == null ? RtspRange.DEFAULT : RtspRange.parse(rangeText);
                                    ImmutableList trackTimings;
                                    try {
                                        String rtpInfo = headers.get("RTP-Info");
                                        if (rtpInfo == null) {
                                            trackTimings = ImmutableList.EMPTY;
                                        } else {
                                            trackTimings = RtpInfoParser.parse(session.uri, rtpInfo);
                                        }
                                    } catch (ParserException parserException) {
                                        trackTimings = ImmutableList.EMPTY;
                                    }
                                    ImmutableList timings = ImmutableList.copyOf(trackTimings);
                                    int state = session.state;
                                    // This response is accepted only in state 1 or 2, and it moves
                                    // the session to 2.
                                    Assertions.checkState(state == 1 || state == 2);
                                    session.state = 2;
                                    if (session.keepAliveMonitor == null) {
                                        // Keep-alives are scheduled at half the server timeout,
                                        // for example 60000 ms gives a request every 30000 ms; the
                                        // started flag keeps the monitor from being posted twice.
                                        long interval = session.sessionTimeoutMs / 2L;
                                        KeepAliveMonitor monitor = new KeepAliveMonitor(session, interval);
                                        session.keepAliveMonitor = monitor;
                                        if (!monitor.started) {
                                            monitor.started = true;
                                            monitor.handler.postDelayed(monitor, interval);
                                        }
                                    }
                                    // Any pending seek position is cleared to the sentinel one
                                    // above Long.MIN_VALUE before the listener hears that playback
                                    // started.
                                    session.pendingSeekPositionUs = -9223372036854775807L;
                                    session.playbackListener.onPlaybackStarted(Util.msToUs(range.startTimeMs), timings);
                                    return;
                                }
                                case 10: {
                                    String sessionHeader = headers.get("Session");
                                    String transport = headers.get("Transport");
                                    // Both Session and Transport headers are required; a missing
                                    // one is reported through the catch below as a
                                    // ParserException.
                                    if (sessionHeader == null || transport == null) {
                                        throw ParserException.create("Missing mandatory session or transport header", null);
                                    }
                                    SessionHeader parsedSession = RtspMessages.parseSession(sessionHeader);
                                    Assertions.checkState(session.state != -1);
                                    session.state = 1;
                                    session.sessionId = (String) parsedSession.id;
                                    session.sessionTimeoutMs = parsedSession.timeoutMs;
                                    // Stores the server's session id and timeout, then lets the
                                    // session continue with its next step; the timeout read here
                                    // sets the keep-alive interval used later.
                                    session.continueSetup();
                                    return;
                                }
                                default:
                                    // A method code with no branch here is a programming error and
                                    // is not caught by the handlers below.
                                    throw new IllegalStateException();
                            }
                        } catch (ParserException parserException) {
                            error = parserException;
                        } catch (IllegalArgumentException illegalArgumentException) {
                            error = illegalArgumentException;
                        }
                        // Reached only through the catches: parser failures and
                        // IllegalArgumentException, including NumberFormatException from parsing
                        // numbers inside the try, become one playback error.
                        session.handleError(new RtspPlaybackException(error));
                    }
                } else {
                    // Requests from the server are parsed only to get the CSeq; the method, URI
                    // and body are read but not acted on.
                    Matcher matcher = RtspMessages.requestLinePattern.matcher((CharSequence) lines.get(0));
                    Assertions.checkArgument(matcher.matches());
                    String methodText = matcher.group(1);
                    methodText.getClass();
                    RtspMessages.parseMethod(methodText);
                    String uriText = matcher.group(2);
                    uriText.getClass();
                    Uri.parse(uriText);
                    int emptyLineIndex = lines.indexOf("");
                    Assertions.checkArgument(emptyLineIndex > 0);
                    List headerLines = lines.subList(1, emptyLineIndex);
                    RtspHeadersBuilder headerBuilder = new RtspHeadersBuilder();
                    headerBuilder.addAll(headerLines);
                    RtspHeaders headers = new RtspHeaders(headerBuilder);
                    String.join(RtspMessages.lineSeparator, lines.subList(emptyLineIndex + 1, lines.size()));
                    String cSeqText = headers.get("CSeq");
                    cSeqText.getClass();
                    int cSeq = Integer.parseInt(cSeqText);
                    RtspSession owner = (RtspSession) sender.owner;
                    String sessionId = owner.sessionId;
                    // The reply carries the session id and echoes the request's CSeq, which is
                    // required by the check below.
                    RtspHeaders responseHeaders = new RtspHeaders(new RtspHeadersBuilder(sessionId, cSeq));
                    ListenerDispatcher response = new ListenerDispatcher();
                    // The reply reuses ListenerDispatcher as a holder: size is the status, values
                    // the headers, owner the body, here empty.
                    response.size = 405;
                    response.values = responseHeaders;
                    response.owner = "";
                    RtspHeaders checkedHeaders = (RtspHeaders) response.values;
                    int status = response.size;
                    Assertions.checkArgument(checkedHeaders.get("CSeq") != null);
                    ImmutableListBuilder builder = new ImmutableListBuilder(4);
                    String reason;
                    // The status was set to 405 just above, so the reason here is always "Method
                    // Not Allowed" and the default branch is not reached.
                    switch (status) {
                        case 200:
                            reason = "OK";
                            break;
                        case 301:
                            reason = "Move Permanently";
                            break;
                        case 302:
                            reason = "Move Temporarily";
                            break;
                        case 400:
                            reason = "Bad Request";
                            break;
                        case 401:
                            reason = "Unauthorized";
                            break;
                        case 404:
                            reason = "Not Found";
                            break;
                        case 405:
                            reason = "Method Not Allowed";
                            break;
                        case 454:
                            reason = "Session Not Found";
                            break;
                        case 455:
                            reason = "Method Not Valid In This State";
                            break;
                        case 456:
                            reason = "Header Field Not Valid";
                            break;
                        case 457:
                            reason = "Invalid Range";
                            break;
                        case 461:
                            reason = "Unsupported Transport";
                            break;
                        case 500:
                            reason = "Internal Server Error";
                            break;
                        case 505:
                            reason = "RTSP Version Not Supported";
                            break;
                        default:
                            throw new IllegalArgumentException();
                    }
                    // The reply is built as a status line, one "name: value" line per header value
                    // in key order, an empty line, then the body.
                    builder.add("RTSP/1.0 " + status + " " + reason);
                    HeaderMultimap entries = checkedHeaders.entries;
                    Iterator iterator = entries.map.keySet().iterator();
                    while (iterator.hasNext()) {
                        String name = (String) iterator.next();
                        ImmutableList values = entries.get(name);
                        for (int index = 0; index < values.size(); index++) {
                            Object[] formatArgs = {name, values.get(index)};
                            builder.add(String.format(Locale.US, "%s: %s", formatArgs));
                        }
                    }
                    builder.add("");
                    builder.add((String) response.owner);
                    ImmutableList message = builder.build();
                    owner.messageChannel.send(message);
                    int lastSequence = sender.size;
                    // Keeps the outgoing sequence counter ahead of numbers the server has used,
                    // for example counter 5 and server CSeq 7 give 8.
                    sender.size = Math.max(lastSequence, cSeq + 1);
                }
                return;
            }
            case 1: {
                RtspMessageWriter writer = (RtspMessageWriter) this.target;
                // Writes the whole message bytes to the channel output; this job runs away from
                // the caller that built the bytes.
                byte[] bytes = (byte[]) this.payload;
                writer.getClass();
                try {
                    writer.output.write(bytes);
                } catch (Exception exception) {
                    // Write failures are ignored.
                }
                return;
            }
            case 2: {
                SteeringResponseHandler handler = (SteeringResponseHandler) this.target;
                SteeringManifest manifest = (SteeringManifest) this.payload;
                ValueHolder holder = ((PlaylistLoader) handler.loader).variant;
                holder.getClass();
                ContentSteering steering = (ContentSteering) holder.value;
                // Clone handling needs steering to be active; the checkState stops the job
                // otherwise.
                Assertions.checkState(steering.active);
                ImmutableList clones = manifest.pathwayClones;
                HashSet pathwayIds = steering.pathwayIds;
                ListIterator cursor = clones.listIterator(0);
                while (cursor.hasNext()) {
                    PathwayClone clone = (PathwayClone) cursor.next();
                    String baseId = clone.baseId;
                    UriReplacement replacement = clone.uriReplacement;
                    String cloneId = clone.id;
                    // A clone is applied only when its base pathway is known and its own id is
                    // new, so repeated clones in later manifests are skipped.
                    if (pathwayIds.contains(baseId) && !pathwayIds.contains(cloneId)) {
                        ImmutableListBuilder clonedUriBuilder = new ImmutableListBuilder(4);
                        ImmutableListBuilder baseUriBuilder = new ImmutableListBuilder(4);
                        ImmutableList variants = steering.variants;
                        Map perVariantUris = replacement.perVariantUris;
                        int size = variants.size();
                        int index = 0;
                        // For each variant, builds two lists side by side: the URI on the clone
                        // pathway and the base URI it was derived from.
                        while (index < size) {
                            Object item = variants.get(index);
                            index++;
                            VariantEntry variant = (VariantEntry) item;
                            Uri baseUri = (Uri) variant.pathwayUris.get(baseId);
                            String variantId = variant.format.id;
                            // A variant with no URI on the base pathway throws a
                            // NullPointerException here.
                            baseUri.getClass();
                            Uri cloneUri;
                            // A URI given for this variant in the replacement map wins; otherwise
                            // the base URI is rewritten by the replacement rules.
                            if (perVariantUris.containsKey(variantId)) {
                                cloneUri = (Uri) perVariantUris.get(variantId);
                                cloneUri.getClass();
                            } else {
                                cloneUri = ContentSteering.replaceUri(baseUri, replacement).build();
                            }
                            if (cloneUri != null) {
                                clonedUriBuilder.add(cloneUri);
                                baseUriBuilder.add(baseUri);
                            }
                        }
                        // Renditions of each kind add their pairs to the same two lists, so one
                        // index still links a cloned URI to its base URI.
                        ContentSteering.addClonedRenditions(clone, steering.videoRenditions, clonedUriBuilder, baseUriBuilder);
                        ContentSteering.addClonedRenditions(clone, steering.audioRenditions, clonedUriBuilder, baseUriBuilder);
                        ContentSteering.addClonedRenditions(clone, steering.subtitleRenditions, clonedUriBuilder, baseUriBuilder);
                        // The clone id is recorded before the playlists are linked, so a duplicate
                        // clone later in the same manifest is skipped.
                        pathwayIds.add(cloneId);
                        ValueHolder trackerHolder = steering.trackerHolder;
                        ImmutableList clonedUris = clonedUriBuilder.build();
                        ImmutableList baseUris = baseUriBuilder.build();
                        HashMap bundles = ((PlaylistTracker) trackerHolder.value).bundles;
                        Assertions.checkState(clonedUris.size() == baseUris.size());
                        // Each cloned URI shares the playlist bundle of its base URI; the bundle
                        // must already exist for every base URI.
                        for (int position = 0; position < clonedUris.size(); position++) {
                            PlaylistBundle bundle = (PlaylistBundle) bundles.get(baseUris.get(position));
                            bundle.getClass();
                            Uri uri = (Uri) clonedUris.get(position);
                            bundle.source.pathwayUris.put(cloneId, uri);
                            HashMap mediaPlaylists = bundle.mediaPlaylists;
                            MediaPlaylistBundle mediaPlaylist = (MediaPlaylistBundle) mediaPlaylists.get(uri);
                            // A new clone URI gets its own media playlist entry; a URI already
                            // present only gains the clone id as another pathway.
                            if (mediaPlaylist == null) {
                                PlaylistTracker tracker = bundle.tracker;
                                mediaPlaylists.put(uri, new MediaPlaylistBundle(tracker, uri, cloneId));
                            } else {
                                mediaPlaylist.pathwayIds.add(cloneId);
                            }
                            bundles.put(uri, bundle);
                        }
                    }
                }
                // The manifest's TTL is stored and a reload is scheduled with the unset-time
                // sentinel, leaving the delay choice to scheduleReload.
                steering.ttl = manifest.ttl;
                steering.scheduleReload(-9223372036854775807L);
                return;
            }
            case 3: {
                // Runs off the main thread: each map in the target list describes one image by
                // "source", "name" and optional "width".
                Iterable images = (List) this.target;
                GlRenderer glRenderer = (GlRenderer) this.payload;
                ArrayList loadedImages = new ArrayList<>();
                for (Map map : (Iterable<Map>) images) {
                    Object result;
                    try {
                        ImageLoader imageLoader = glRenderer.imageLoader;
                        Object source = map.get("source");
                        // The source is passed only when it is itself a map; otherwise null is
                        // passed to the loader.
                        byte[] bytes = (byte[]) imageLoader.resolveSource(source instanceof Map ? (Map) source : null).value;
                        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        ReferenceImage decodedImage;
                        // Bytes that BitmapFactory cannot decode give null, and that image is
                        // skipped.
                        if (bitmap == null) {
                            decodedImage = null;
                        } else {
                            Object nameValue = map.get("name");
                            // A missing name throws here; the catch below turns it into a failure,
                            // so only that image is skipped.
                            nameValue.getClass();
                            String name = (String) nameValue;
                            Object widthValue = map.get("width");
                            Number width;
                            if (widthValue instanceof Number) {
                                width = (Number) widthValue;
                            } else {
                                width = null;
                            }
                            // A width given as any Number is used as is; anything else falls back
                            // to 0.2, for example 0.5 stays 0.5 and the text "0.5" becomes 0.2.
                            Float physicalWidth = width != null ? width.floatValue() : 0.2F;
                            decodedImage = new ReferenceImage(name, bitmap, physicalWidth);
                        }
                        result = decodedImage;
                    } catch (Throwable throwable) {
                        result = ResultKt.createFailure(throwable);
                    }
                    // Failures and undecodable images both end as null and are left out, so the
                    // list may be shorter than the input.
                    if (result instanceof Result.Failure) {
                        result = null;
                    }
                    ReferenceImage image = (ReferenceImage) result;
                    if (image != null) {
                        loadedImages.add(image);
                    }
                }
                // Installing the database is handed to the main handler as task 4 with the images
                // that loaded.
                glRenderer.mainHandler.post(new TaskRunnable(4, glRenderer, loadedImages));
                return;
            }
            case 4: {
                GlRenderer glRenderer = (GlRenderer) this.target;
                ArrayList images = (ArrayList) this.payload;
                ImageDatabaseBuilder imageDatabase = glRenderer.imageDatabase;
                // With no database builder there is nothing to install, and no event is sent.
                if (imageDatabase != null) {
                    Object result;
                    try {
                        // Builds the database from the decoded images and installs it into the
                        // renderer's session; any throwable is captured instead of thrown.
                        imageDatabase.install(glRenderer.session, imageDatabase.build(images));
                        result = Unit.INSTANCE;
                    } catch (Throwable throwable) {
                        result = ResultKt.createFailure(throwable);
                    }
                    Throwable error = result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
                    if (error != null) {
                        KeyValuePair type = new KeyValuePair("type", "error");
                        KeyValuePair code = new KeyValuePair("code", "loadFailed");
                        String message = error.getMessage();
                        // The error event always carries a message: the exception's own text, or a
                        // fixed fallback when it has none.
                        String text = message == null ? "Image database failed" : message;
                        glRenderer.sendEvent(MapFactory.of(type, code, new KeyValuePair("message", text)));
                    }
                }
                return;
            }
            case 5: {
                GlRenderer glRenderer = (GlRenderer) this.target;
                Map event = (Map) this.payload;
                // Sending is skipped when no sink is attached; any throwable from the sink is
                // captured and dropped so the posting thread is unaffected.
                try {
                    EventStreamSink eventSink = glRenderer.eventSink;
                    if (eventSink != null) {
                        eventSink.send(event);
                    }
                } catch (Throwable throwable) {
                    ResultKt.createFailure(throwable);
                }
                return;
            }
            case 6: {
                ((GlRenderer) this.target).prepare();
                ((CountDownLatch) this.payload).countDown();
                return;
            }
            case 7: {
                TextCallback callback = (TextCallback) this.target;
                String text = (String) this.payload;
                try {
                    // Throwables from the callback are captured and dropped.
                    callback.invoke(text);
                } catch (Throwable throwable) {
                    ResultKt.createFailure(throwable);
                }
                return;
            }
            case 8: {
                EventBridge channelOwner = (EventBridge) this.target;
                Map event = (Map) this.payload;
                // Events sent while no sink is attached are dropped.
                EventStreamSink eventSink = channelOwner.eventSink;
                if (eventSink != null) {
                    eventSink.send(event);
                }
                return;
            }
            case 9: {
                ((MethodResultSink) this.target).success(this.payload);
                return;
            }
            case 10: {
                MethodResultSink result = (MethodResultSink) this.target;
                Exception error = (Exception) this.payload;
                String message = error.getMessage();
                // Errors go back under code "u_files"; when the exception has no message, its
                // simple class name is sent instead.
                result.error("u_files", message == null ? error.getClass().getSimpleName() : message, null);
                return;
            }
            case 11: {
                ((MethodResultSink) this.target).success((byte[]) this.payload);
                return;
            }
            case 12: {
                try {
                    Map event = (Map) this.target;
                    Context context = (Context) this.payload;
                    // With a listener attached the event goes to it straight away and is not
                    // stored.
                    EventStreamSink geofenceSink = Assertions.geofenceSink;
                    if (geofenceSink != null) {
                        geofenceSink.send(event);
                        return;
                    }
                    // No listener yet: queue the event in preferences.
                    JSONArray events = new JSONArray(context.getSharedPreferences("u_geofences", Context.MODE_PRIVATE).getString("events", "[]"))
                            .put(new JSONObject(event));
                    // apply writes the preferences without blocking this thread.
                    context.getSharedPreferences("u_geofences", Context.MODE_PRIVATE).edit().putString("events", events.toString()).apply();
                } catch (Throwable throwable) {
                    // Any throwable, checked or not, leaves run unchanged through rethrow, which
                    // is why rethrow's result is thrown.
                    throw rethrow(throwable);
                }
                return;
            }
            case 13: {
                ((CancellationSignal) this.target).cancel();
                ResultHandler resultHandler = (ResultHandler) this.payload;
                resultHandler.finish(null, "timeout");
                return;
            }
            case 14: {
                MethodResultSink resultSink = (MethodResultSink) this.target;
                Iterable addresses = (List) this.payload;
                // A null address list is treated as empty, so the caller still gets an empty list.
                if (addresses == null) {
                    addresses = Collections.EMPTY_LIST;
                }
                // Sizes the output list from the input when it is a collection.
                ArrayList results = new ArrayList<>(CollectionUtils.collectionSizeOrDefault(addresses));
                for (Address address : (Iterable<Address>) addresses) {
                    KeyValuePair name = new KeyValuePair("name", address.getFeatureName());
                    KeyValuePair street = new KeyValuePair("street", address.getThoroughfare());
                    KeyValuePair houseNumber = new KeyValuePair("houseNumber", address.getSubThoroughfare());
                    KeyValuePair city = new KeyValuePair("city", address.getLocality());
                    KeyValuePair district = new KeyValuePair("district", address.getSubLocality());
                    KeyValuePair state = new KeyValuePair("state", address.getAdminArea());
                    KeyValuePair county = new KeyValuePair("county", address.getSubAdminArea());
                    KeyValuePair postalCode = new KeyValuePair("postalCode", address.getPostalCode());
                    KeyValuePair country = new KeyValuePair("country", address.getCountryName());
                    KeyValuePair countryCode = new KeyValuePair("countryCode", address.getCountryCode());
                    // Latitude and longitude are null when the address lacks them rather than 0.0.
                    Double latitudeValue = address.hasLatitude() ? Double.valueOf(address.getLatitude()) : null;
                    KeyValuePair latitude = new KeyValuePair("latitude", latitudeValue);
                    Double longitudeValue = address.hasLongitude() ? Double.valueOf(address.getLongitude()) : null;
                    KeyValuePair longitude = new KeyValuePair("longitude", longitudeValue);
                    // Address line indexes run from 0 up to and including the maximum; when the
                    // address has no lines that maximum is -1, so the range is empty.
                    IntRange lineRange = new IntRange(0, address.getMaxAddressLineIndex());
                    ArrayList addressLines = new ArrayList<>();
                    Iterator iterator = lineRange.iterator();
                    while (true) {
                        IntIterator lineIterator = (IntIterator) iterator;
                        if (!lineIterator.hasNext()) {
                            break;
                        }
                        String addressLine = address.getAddressLine(lineIterator.nextInt());
                        // Null lines are skipped, so the list holds only present lines in index
                        // order.
                        if (addressLine != null) {
                            addressLines.add(addressLine);
                        }
                    }
                    KeyValuePair lines = new KeyValuePair("lines", addressLines);
                    // Each address becomes a map with thirteen keys; missing fields are sent as
                    // null values.
                    results.add(MapFactory.of(name, street, houseNumber, city, district, state, county, postalCode,
                            country, countryCode, latitude, longitude, lines));
                }
                resultSink.success(results);
                return;
            }
            case 15: {
                UMediaPlayer player = (UMediaPlayer) this.target;
                Map event = (Map) this.payload;
                // Events are dropped while no sink is attached.
                EventStreamSink eventSink = player.eventSink;
                if (eventSink != null) {
                    eventSink.send(event);
                }
                return;
            }
            case 16: {
                try {
                    LinkedHashMap event = (LinkedHashMap) this.target;
                    Context context = (Context) this.payload;
                    // Same flow as the geofence job, but uses the notification sink and the
                    // "u_notifications" preferences.
                    EventStreamSink notificationSink = NotificationEvents.sink;
                    if (notificationSink != null) {
                        notificationSink.send(event);
                        return;
                    }
                    // No listener yet: queue the event in preferences.
                    JSONArray events = new JSONArray(context.getSharedPreferences("u_notifications", Context.MODE_PRIVATE).getString("events", "[]"))
                            .put(new JSONObject(event));
                    context.getSharedPreferences("u_notifications", Context.MODE_PRIVATE).edit().putString("events", events.toString()).apply();
                } catch (Throwable throwable) {
                    throw rethrow(throwable);
                }
                return;
            }
            case 17: {
                ChooserSession chooser = (ChooserSession) this.target;
                MethodResultSink result = (MethodResultSink) this.payload;
                String chosenTarget = chooser.chosenTarget;
                Map response;
                // A chosen target reports "success" with that target; no choice reports only
                // "dismissed".
                if (chosenTarget != null) {
                    response = MapFactory.of(new KeyValuePair("status", "success"), new KeyValuePair("target", chosenTarget));
                } else {
                    response = Collections.singletonMap("status", "dismissed");
                }
                result.success(response);
                return;
            }
            case 18: {
                ((MethodResultSink) this.target).success((ArrayList) this.payload);
                return;
            }
            case 19: {
                FutureBase future = (FutureBase) this.target;
                Future delegate = (Future) this.payload;
                // Cancellation reaches the wrapped future only if the outer future is already
                // cancelled; false means a running task is not interrupted.
                if (future.value instanceof CancelledState) {
                    delegate.cancel(false);
                }
                return;
            }
            case 20: {
                Holder holder = (Holder) this.target;
                VideoSize dimensions = (VideoSize) this.payload;
                Player player = holder.player;
                PlayerCore core = player.impl;
                // The new size is stored before listeners are told, so a listener reading the
                // player state sees the same value.
                core.videoSize = dimensions;
                core.listeners.sendEvent(25, new VideoSizeEvent(dimensions));
                return;
            }
            case 21: {
                Holder holder = (Holder) this.target;
                Format input = (Format) this.payload;
                Player player = holder.player;
                PlayerCore core = player.impl;
                // The format is stored before the analytics event is sent.
                core.videoFormat = input;
                EventDispatcher analytics = core.eventDispatcher;
                analytics.sendEvent(analytics.currentEventTime(), 1017, new PlayerEventAction(28));
                return;
            }
            case 22: {
                Holder holder = (Holder) this.target;
                DecoderStats stats = (DecoderStats) this.payload;
                // Acquire the monitor so the latest counter values are visible.
                synchronized (stats) {}
                Player player = holder.player;
                PlayerCore core = player.impl;
                EventDispatcher analytics = core.eventDispatcher;
                EventTime eventTime = analytics.currentEventTime();
                // The disabled event is sent first, then the stored video format is cleared.
                analytics.sendEvent(eventTime, 1020, new DisabledEvent(eventTime, stats));
                core.videoFormat = null;
                return;
            }
            case 23: {
                Holder holder = (Holder) this.target;
                PlayerListener listener = (PlayerListener) this.payload;
                // Removes the listener from the player's listener set.
                holder.player.impl.listeners.unregister(listener);
                return;
            }
            case 24: {
                LockManager lockManager = (LockManager) this.target;
                AtomicBoolean releaseFlag = (AtomicBoolean) this.payload;
                ValueHolder lockHolder = (ValueHolder) lockManager.lockHolder;
                // The release happens on a new thread, and only while the flag is still set when
                // this job runs.
                if (releaseFlag.get()) {
                    new Thread(new TaskRunnable(25, lockHolder, releaseFlag), "ExoPlayer:WakeLockManager").start();
                }
                return;
            }
            case 25: {
                ValueHolder lockHolder = (ValueHolder) this.target;
                AtomicBoolean releaseFlag = (AtomicBoolean) this.payload;
                // Locking on the holder orders the release with other code that locks it, and the
                // flag is checked again because it may have been cleared after the thread started.
                synchronized (lockHolder) {
                    if (releaseFlag.get()) {
                        PowerManager.WakeLock wakeLock = (PowerManager.WakeLock) lockHolder.value;
                        // A holder that never received a lock is left alone.
                        if (wakeLock != null) {
                            wakeLock.release();
                        }
                    }
                }
                return;
            }
            case 26: {
                LockManager lockManager = (LockManager) this.target;
                AtomicBoolean releaseFlag = (AtomicBoolean) this.payload;
                ValueHolder lockHolder = (ValueHolder) lockManager.lockHolder;
                // Same pattern as the wake lock job, but for the Wi-Fi lock and task 27.
                if (releaseFlag.get()) {
                    new Thread(new TaskRunnable(27, lockHolder, releaseFlag), "ExoPlayer:WifiLockManager").start();
                }
                return;
            }
            default: {
                // Handles task 27 and any other id not matched above: releases the held Wi-Fi lock
                // under the holder's monitor if the flag is still set.
                ValueHolder lockHolder = (ValueHolder) this.target;
                AtomicBoolean releaseFlag = (AtomicBoolean) this.payload;
                synchronized (lockHolder) {
                    if (releaseFlag.get()) {
                        WifiManager.WifiLock wifiLock = (WifiManager.WifiLock) lockHolder.value;
                        if (wifiLock != null) {
                            wifiLock.release();
                        }
                    }
                }
                return;
            }
        }
    }

    // Rethrows any throwable, checked or not, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the throwable leaves unchanged while the
        // compiler treats it as unchecked; the RuntimeException return type lets callers write
        // throw rethrow(...).
        throw (T) thrown;
    }
}

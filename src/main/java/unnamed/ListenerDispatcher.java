/*
 * Serves as several unrelated helpers that share three fields, whose meaning depends on how the
 * instance was filled. The roles are a transport stream seek-point finder, a cursor over a
 * SparseArray, a growable key-value builder for ArrayImmutableMap, a dispatcher of load events to
 * a CopyOnWriteArrayList of listeners, a ResponseCallback that writes items into a session, and an
 * RTSP request sender. Each method casts values and owner to the type it needs, so calling a
 * method on an instance set up for another role throws ClassCastException. size likewise serves as
 * a pass-through number, a cursor, an entry count, an insert index or the next CSeq.
 */
package unnamed;

import android.net.Uri;
import android.util.SparseArray;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class ListenerDispatcher
        implements PositionFinder, ResponseCallback {

    /**
     * Depending on the role: the TimestampAdjuster, the SparseArray of spans, the flat key-value
     * array, the PeriodId, the FlushCallback, or the last RtspRequest sent.
     */
    public Object values;
    /**
     * Depending on the role: the BitReader, the ErrorHolder, the listener list, the SessionHolder,
     * or the RtspSession.
     */
    public Object owner;

    public int size;

    public ListenerDispatcher() {
    }

    public ListenerDispatcher(
            CopyOnWriteArrayList owner, int size, PeriodId values) {
        this.owner = owner;
        this.size = size;
        this.values = values;
    }

    public ListenerDispatcher(
            Format playerOwner, int size, String values) {
        this.values = playerOwner;
        this.size = size;
        this.owner = values;
    }

    /**
     * Reserves two slots per entry, keys at even and values at odd indices; an initialCapacity of
     * 3 gives an array of 6.
     */
    public ListenerDispatcher(int initialCapacity) {
        this.values = new Object[initialCapacity * 2];
        this.size = 0;
    }

    @Override
    public SeekResult findSeekPoint(ExtractorInput input, long targetTimeUs) {
        long originalInputPosition = input.getPosition();
        // Searches at most 112800 bytes, which is 600 packets of 188 bytes, or whatever remains of
        // the input when that is less.
        int bytesToSearch = (int) Math.min(
                112800L,
                input.getLength() - originalInputPosition);
        BitReader sampleData = (BitReader) owner;
        sampleData.reset(bytesToSearch);
        input.peekBytes(sampleData.data, 0, bytesToSearch);
        // Offsets below are relative to the start of the peeked bytes and are added to
        // originalInputPosition when a result is returned.
        int searchEndOffset = sampleData.limit;
        long lastPacketPosition = -1;
        long currentPacketPosition = -1;
        long lastTimestampUs = -9223372036854775807L;
        // Walk the buffer one 188-byte transport stream packet at a time
        while (sampleData.bytesLeft() >= 188) {
            byte[] data = sampleData.data;
            int syncPosition;
            // Skip ahead to the next sync byte (0x47)
            for (syncPosition = sampleData.position;
                    syncPosition < searchEndOffset && data[syncPosition] != 71;
                    syncPosition++) {
            }
            int packetEnd = syncPosition + 188;
            // Finding no sync byte, or too few bytes after it for a whole packet, ends the scan.
            if (packetEnd > searchEndOffset) {
                break;
            }
            // size is passed unchanged to readPcr; a packet without a PCR yields the sentinel and
            // only advances the scan.
            long pcrValue = ListUtil.readPcr(
                    sampleData, syncPosition, size);
            if (pcrValue != -9223372036854775807L) {
                long currentPcrTimeUs = ((TimestampAdjuster) values)
                        .adjustTsTimestamp(pcrValue);
                if (currentPcrTimeUs > targetTimeUs) {
                    // If the very first PCR is already past the target, the target lies before
                    // this buffer, so the result carries that time and the original position.
                    if (lastTimestampUs == -9223372036854775807L) {
                        return new SeekResult(
                                -1,
                                currentPcrTimeUs,
                                originalInputPosition);
                    }
                    // Otherwise the target falls between two PCRs, and the result points at the
                    // packet that holds the earlier one.
                    return new SeekResult(
                            0,
                            -9223372036854775807L,
                            originalInputPosition + currentPacketPosition);
                }
                lastTimestampUs = currentPcrTimeUs;
                // A PCR within 100000 of the target is close enough: with a target of 5000000, a
                // PCR of 4950000 found at offset 188 returns originalInputPosition + 188.
                if (lastTimestampUs + 100000L > targetTimeUs) {
                    return new SeekResult(
                            0,
                            -9223372036854775807L,
                            originalInputPosition + syncPosition);
                }
                currentPacketPosition = syncPosition;
            }

            sampleData.setPosition(packetEnd);
            lastPacketPosition = packetEnd;
        }
        // Every PCR found was at or before the target, so the result carries the last one and the
        // offset just past the last packet scanned; with no PCR at all, START is returned.
        if (lastTimestampUs != -9223372036854775807L) {
            return new SeekResult(
                    -2,
                    lastTimestampUs,
                    originalInputPosition + lastPacketPosition);
        }
        return SeekResult.START;
    }

    /**
     * Returns the value for the greatest key not above index, or the first entry when index is
     * below every key. size caches the entry found, so nearby lookups step over only a few
     * entries. With keys 0, 10 and 20 and the cursor at 0, index 15 advances to key 10 and stops
     * because 20 is above 15.
     */
    public Object getValueAt(int index) {
        SparseArray<Object> spans = (SparseArray<Object>) values;
        // -1 marks an unset cursor, which starts at the first entry.
        if (size == -1) {
            size = 0;
        }
        while (size > 0 && index < spans.keyAt(size)) {
            size--;
        }
        while (size < spans.size() - 1
                && index >= spans.keyAt(size + 1)) {
            size++;
        }
        return spans.valueAt(size);
    }

    public ArrayImmutableMap buildChecked(boolean enforceIterationSemantics) {
        // When enforceIterationSemantics is set, an error already in owner is thrown before
        // building, and owner is read again after create, which is given this builder.
        if (enforceIterationSemantics) {
            ErrorHolder error = ((ErrorHolder) owner);
            if (error != null)
                throw error.toException();
        }
        ArrayImmutableMap map = ArrayImmutableMap.create(size,
                (Object[]) values, this);
        if (enforceIterationSemantics) {
            ErrorHolder error = ((ErrorHolder) owner);
            if (error != null)
                throw error.toException();
        }
        return map;
    }

    public ImmutableMap build() {
        // Builds without either error check.
        return buildChecked(false);
    }

    public void dispatch(Event event) {
        // A CopyOnWriteArrayList is iterated over a snapshot, so listeners added or removed during
        // dispatch do not affect this pass; each listener gets its own EventRunnable, posted to or
        // run on its record's handler.
        for (ListenerRecord listenerRecord : ((CopyOnWriteArrayList<ListenerRecord>) owner)) {
            LoadEventListener listener;
            listener = listenerRecord.listener;
            EventRunnable eventRunnable = new EventRunnable(25, event, listener);
            Util.postOrRun(listenerRecord.handler, eventRunnable);
        }
    }

    public void notifyEvent(
            int id, Format value, int reason, Object groupId, long startTimeUs
    ) {
        // Data type 1, with the start time converted to milliseconds and the end left at the
        // sentinel.
        MediaLoadData mediaLoadData = new MediaLoadData(
                1,
                id,
                value,
                reason,
                groupId,
                Util.usToMs(startTimeUs),
                -9223372036854775807L);
        DispatchTask dispatchTask = new DispatchTask(18, this, mediaLoadData);
        dispatch(dispatchTask);
    }

    @Override
    public void onSuccess(Object result) {
        List items = (List) result;
        FlushCallback callback;
        callback = (FlushCallback) values;
        SessionHolder holder = ((SessionHolder) owner);
        // An index of -1 replaces every item in the delegate; any other value inserts the items at
        // that index.
        int index = size;

        // Throws NullPointerException when the holder has no state, before anything is changed.
        holder.state.getClass();
        SessionState state = holder.state;
        if (index == -1) {
            state.verifyThread();
            state.delegate.replaceItems(items);
        } else {
            state.verifyThread();
            state.delegate.insertItems(index, items);
        }
        CommandsBuilder commands = new CommandsBuilder();
        commands.flags.add(20);
        commands.build();
        // The callback is completed only after the items have been applied.
        state.complete(callback);
    }

    @Override
    public void onError(Throwable error) {

    }

    public void notifyLoadStarted(LoadEventInfo loadSource, int dataType) {
        // Fills the fields it does not take with -1, null, 0, null and the sentinel times.
        dispatchLoadStarted(loadSource, dataType, -1, null, 0, null, -9223372036854775807L, -9223372036854775807L);
    }

    public void dispatchLoadStarted(LoadEventInfo loadSource, int dataType, int id, Format value, int reason, Object groupId, long startTimeUs, long endTimeUs) {
        MediaLoadData mediaLoadData = new MediaLoadData(dataType, id, value, reason, groupId, Util.usToMs(startTimeUs), Util.usToMs(endTimeUs));
        // Differs from dispatchLoadCompleted only in the last argument, which is 1 here and 0
        // there.
        LoadStartedRunnable startedRunnable = new LoadStartedRunnable(this, loadSource, mediaLoadData, 1);
        dispatch(startedRunnable);
    }

    @Override
    public void flushBuffer() {
        BitReader metadataBuffer = (BitReader) owner;
        metadataBuffer.resetData(Util.EMPTY_BYTE_ARRAY, Util.EMPTY_BYTE_ARRAY.length);
    }

    public void dispatchLoadCompleted(LoadEventInfo loadSource, int dataType, int id, Format value, int reason, Object groupId, long startTimeUs, long endTimeUs) {
        MediaLoadData mediaLoadData = new MediaLoadData(dataType, id, value, reason, groupId, Util.usToMs(startTimeUs), Util.usToMs(endTimeUs));
        LoadStartedRunnable startedRunnable = new LoadStartedRunnable(this, loadSource, mediaLoadData, 0);
        dispatch(startedRunnable);
    }

    public void dispatchLoadError(LoadEventInfo loadSource, int dataType, int id, Format value, int reason, Object groupId, long startTimeUs, long endTimeUs, IOException e, boolean wasCanceled) {
        MediaLoadData mediaLoadData = new MediaLoadData(
                dataType, id, value, reason, groupId, Util.usToMs(startTimeUs), Util.usToMs(endTimeUs));
        LoadErrorRunnable errorRunnable = new LoadErrorRunnable(this, loadSource, mediaLoadData, e, wasCanceled);
        dispatch(errorRunnable);
    }

    public void notifyLoadError(
            LoadEventInfo loadSource, int dataType, IOException exception, boolean wasCanceled
    ) {
        dispatchLoadError(loadSource, dataType, -1, null,
                0, null, -9223372036854775807L, -9223372036854775807L, exception, wasCanceled);
    }

    public void notifyLoadCompleted(LoadEventInfo loadSource, int dataType) {
        dispatchLoadCompleted(loadSource, dataType, -1, null, 0, null, -9223372036854775807L, -9223372036854775807L);
    }

    public void notifyLoadCanceled(LoadEventInfo loadSource, int dataType, int id) {
        // The id argument is passed as the last parameter, while the MediaLoadData itself gets -1.
        dispatchLoadCanceled(loadSource, dataType, -1, null, 0, null, -9223372036854775807L, -9223372036854775807L, id);
    }

    public void dispatchLoadCanceled(LoadEventInfo loadSource, int dataType, int id, Format value, int reason, Object groupId, long startTimeUs, long endTimeUs, int id2) {
        MediaLoadData mediaLoadData = new MediaLoadData(dataType, id, value, reason, groupId, Util.usToMs(startTimeUs), Util.usToMs(endTimeUs));
        LoadCanceledRunnable canceledRunnable = new LoadCanceledRunnable(this, loadSource, mediaLoadData, id2);
        dispatch(canceledRunnable);
    }

    public ListenerDispatcher put(Object key, Object value) {
        // Slots needed after adding one entry: with size 2 and an array of 4, 6 slots are needed,
        // so the array is grown through expandedCapacity and copied.
        int newSize = (size + 1) * 2;
        Object[] objArray = (Object[]) values;
        if (newSize > objArray.length) {
            int expandedCapacity = GrowableCollection.expandedCapacity(objArray.length, newSize);
            values = Arrays.copyOf(objArray, expandedCapacity);
        }
        // A null key or value is rejected here, after any growth but before anything is written or
        // size changes.
        Assertions.checkEntryNotNull(key, value);
        Object[] keyValuePairs = (Object[]) values;
        int dataIndex = size * 2;
        keyValuePairs[dataIndex] = key;
        keyValuePairs[dataIndex + 1] = value;
        // Duplicate keys are not detected; each put appends a new pair.
        size++;
        return this;
    }

    public ListenerDispatcher putAll(Iterable map) {
        // For a Collection the array is grown once to fit all entries, so the puts below do not
        // grow it again; other iterables grow one entry at a time in put.
        if (map instanceof Collection) {
            int currentSize = size + ((Collection) map).size();
            int newDataCapacity = currentSize * 2;
            Object[] objArray = (Object[]) values;
            if (newDataCapacity > objArray.length) {
                int newCapacity = GrowableCollection.expandedCapacity(objArray.length, newDataCapacity);
                values = Arrays.copyOf(objArray, newCapacity);
            }
        }
        // Each element must be a Map.Entry, or the loop throws ClassCastException.
        for (Map.Entry entry : (Iterable<Map.Entry>) map) {
            put(entry.getKey(), entry.getValue());
        }
        return this;
    }

    public void notifyUpstreamDiscarded(
            int id, long startTimeUs, long endTimeUs
    ) {
        // Data type 1, no format, reason 3, with both times converted to milliseconds.
        MediaLoadData mediaLoadData = new MediaLoadData(
                1,
                id,
                null,
                3,
                null,
                Util.usToMs(startTimeUs),
                Util.usToMs(endTimeUs));
        // values must hold the PeriodId given to the constructor, and getClass() fails fast
        // when it is null.
        PeriodId periodId = (PeriodId) values;
        periodId.getClass();
        dispatch(new UpstreamDiscardedRunnable(this, periodId, mediaLoadData, 4));
    }

    /**
     * values must hold the last request passed to send. The retry keeps that request's method and
     * uri and takes the session id now in owner, and sending it makes the new request the one held
     * in values.
     */
    public void retryWithAuthorization() {
        RtspRequest failedRequest = (RtspRequest) values;

        HeaderMultimap previousRequestHeaders = failedRequest.headers.entries;
        HashMap<String, String> copiedHeaders = new HashMap<>();
        for (String headerName : (Iterable<String>) previousRequestHeaders.map.keySet()) {
            // buildRequest supplies a fresh CSeq, the current session and, when an authenticator
            // is set, a new Authorization. User-Agent is dropped as well. Of every other header,
            // only its last value is kept.
            if (!headerName.equals("CSeq") &&
                    !headerName.equals("User-Agent") &&
                    !headerName.equals("Session") &&
                    !headerName.equals("Authorization")) {
                copiedHeaders.put(headerName, (String) ListUtil.getLast(previousRequestHeaders.get(headerName)));
            }
        }

        RtspRequest retryRequest = buildRequest(((RtspRequest) values).method, ((RtspSession) owner).sessionId, copiedHeaders, ((RtspRequest) values).uri);
        send(retryRequest);
    }

    public RtspRequest buildRequest(int method, String sessionId, Map headers, Uri uri) {
        RtspSession client = (RtspSession) owner;
        // size is the CSeq counter: the current value is used and then incremented, so if size is
        // 5 this request gets 5 and the next one gets 6.
        int cseqSequenceNumber = size++;

        RtspHeadersBuilder builder = new RtspHeadersBuilder(sessionId, cseqSequenceNumber);
        if (client.authentication != null) {
            // When an authentication is set, credentials must be non-null or this throws.
            client.credentials.getClass();
            try {
                String authorizationHeader = client.authentication.buildHeader(client.credentials, uri, method);
                builder.add("Authorization", authorizationHeader);
            } catch (ParserException e) {
                // A ParserException is reported to the session, and the request is still built,
                // only without Authorization.
                client.handleError(new RtspPlaybackException(e));
            }
        }
        Set<Map.Entry<String, String>> set = headers.entrySet();
        // Caller headers are added after Authorization.
        for (Map.Entry<String, String> entry : set) {
            builder.add(entry.getKey(), entry.getValue());
        }
        return new RtspRequest(uri, method, new RtspHeaders(builder), "");
    }

    public void send(RtspRequest request) {
        // Every request sent must carry a CSeq; a missing one throws before anything is recorded.
        String cseqString = request.headers.get("CSeq");
        cseqString.getClass();
        int rawSequence = Integer.parseInt(cseqString);
        RtspSession client = (RtspSession) owner;
        SparseArray outstandingCallbacks = client.pendingRequests;
        Object existingCallback = outstandingCallbacks.get(rawSequence);
        // A CSeq already pending fails this check, so each sequence number can be outstanding only
        // once.
        Assertions.checkState(existingCallback == null);
        // The request is stored under its CSeq before it is sent, so a response can be matched to
        // it.
        outstandingCallbacks.append(rawSequence, request);
        ImmutableList requestLines = RtspMessages.serialize(request);
        client.messageChannel.send(requestLines);
        // Kept as the last request sent, which retryWithAuthorization rebuilds.
        values = request;
    }
}

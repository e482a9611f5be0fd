/*
 * Collects unrelated static helpers: a FLAC frame header check with its block size decoder, and a
 * box scanner that peeks the start of a box-structured media file. Others are value clamps and
 * index checks, wildcard pattern validation and matching, and conversion of Java values to JSON.
 * The rest install web view content rules, copy streams, read display listeners by reflection and
 * register certificate name message channels. None keeps state of its own, though
 * getLastMediaInstance reads the shared sessions map. matchesFlacFrameHeader calls
 * getBlockSizeFromCode, which may read more bytes from the same reader. Instances add decode,
 * which checks its buffer before handing it to the abstract decodeBuffer.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.display.DisplayManager;
import android.os.BaseBundle;
import android.os.Build;
import android.util.Log;
import android.webkit.WebView;

import com.zallatia.u.media.UMediaService;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kotlin.Result;
import kotlin.coroutines.Continuation;
import kotlin.ranges.IntRange;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class MediaUtils {
    public static final CoroutineState NO_DECISION = new CoroutineState("NO_DECISION", 6);
    public static final CoroutineState COMPLETING_ALREADY = new CoroutineState("COMPLETING_ALREADY", 6);
    public static final CoroutineState COMPLETING_WAITING_CHILDREN = new CoroutineState("COMPLETING_WAITING_CHILDREN", 6);
    public static final CoroutineState COMPLETING_RETRY = new CoroutineState("COMPLETING_RETRY", 6);
    public static final CoroutineState TOO_LATE_TO_CANCEL = new CoroutineState("TOO_LATE_TO_CANCEL", 6);
    public static final CoroutineState SEALED = new CoroutineState("SEALED", 6);
    public static final BooleanMarker FALSE_MARKER = new BooleanMarker(false);
    public static final BooleanMarker TRUE_MARKER = new BooleanMarker(true);
    public static final byte[] TAG_BYTES_1 = new byte[]{48, 49, 53, 0};
    public static final byte[] TAG_BYTES_2 = new byte[]{48, 49, 48, 0};
    public static final byte[] TAG_BYTES_3 = new byte[]{48, 48, 57, 0};
    public static final byte[] TAG_BYTES_4 = new byte[]{48, 48, 53, 0};
    public static final byte[] TAG_BYTES_5 = new byte[]{48, 48, 49, 0};
    public static final byte[] TAG_BYTES_6 = new byte[]{48, 48, 49, 0};
    public static final byte[] TAG_BYTES_7 = new byte[]{48, 48, 50, 0};

    /**
     * Reads a 32-bit header at the reader's position and returns true only if every field is
     * consistent with format. The upper 16 bits must equal frameStartMarker, and bit 16 selects
     * variable block size. Bits 12-15 hold the block size code, 8-11 the sample rate code, 4-7 the
     * channel code, 1-3 the sample size code and bit 0 a reserved bit. The reader is advanced past
     * what was read, even when false is returned.
     */
    public static boolean matchesFlacFrameHeader(BitReader bitReader, FormatInfo format, int frameStartMarker, PositionHolder positionHolder) {
        int frameStartPosition = bitReader.position;
        long rawFrameHeader = bitReader.readUnsignedInt();
        long firstWord = rawFrameHeader >>> 16;
        if (firstWord != ((long) frameStartMarker)) {
            return false;
        }
        boolean variableBlockSize = (firstWord & 1) == 1;
        int blockSizeCode = (int) ((rawFrameHeader >> 12) & 15);
        int sampleRateCode = (int) ((rawFrameHeader >> 8) & 15);
        int frameChannelNumber = (int) ((rawFrameHeader >> 4) & 15);
        int sampleSizeCode = (int) ((rawFrameHeader >> 1) & 7);
        boolean reservedBit = (rawFrameHeader & 1) == 1;
        // Codes 0-7 give channels minus one, so a stereo format needs code 1; codes 8-10 are
        // accepted only for two channels, and 11-15 are rejected.
        if (frameChannelNumber <= 7) {
            if (frameChannelNumber != format.channels - 1) {
                return false;
            }
        } else if (frameChannelNumber > 10 || format.channels != 2) {
            return false;
        }
        if (sampleSizeCode != 0 && sampleSizeCode != format.bitsPerSampleLookupKey || reservedBit) {
            return false;
        }
        long frameNumber;
        try {
            // A malformed variable-length number ends the check with false instead of propagating
            // the exception.
            frameNumber = bitReader.readUtf8EncodedLong();
        } catch (NumberFormatException e) {
            return false;
        }
        // With fixed block size the value is a frame index and is scaled to a sample number: frame
        // 3 with maxBlockSizeSamples 4096 gives 12288.
        if (!variableBlockSize) {
            frameNumber *= (long) format.maxBlockSizeSamples;
        }
        // A totalSamples of 0 skips this bound check.
        if (format.totalSamples != 0 && frameNumber > format.totalSamples) {
            return false;
        } else {
            // Set before the remaining checks, so the holder is updated even when the header is
            // later rejected.
            positionHolder.sampleNumber = frameNumber;
            // Set the block size based on the block size code.
            int blockSize = getBlockSizeFromCode(blockSizeCode, bitReader);
            if (blockSize == -1) {
                return false;
            }

            // The last frame may be shorter than the minimum block size.
            long lastSeekableSampleNumber = format.totalSamples;
            // Example: totalSamples 10000, sample 8192, block 1808 gives 10000 >= 10000, so the
            // minimum block size check is skipped; a totalSamples of 0 makes every frame count as
            // last.
            boolean isLastFrame = lastSeekableSampleNumber == 0 || (frameNumber + blockSize) >= lastSeekableSampleNumber;

            if (!isLastFrame && blockSize < format.minBlockSizeSamples) {
                return false;
            } else if (blockSize > format.maxBlockSizeSamples) {
                return false;
            } else {
                // Check that the sample rate matches the sample rate of the format, if there is one.
                int sampleRate = format.sampleRate;
                // Code 0 means no rate check and reads no bytes. Codes 1-11 compare with the
                // lookup key, 12 reads a byte counted in thousands, 13 reads a 16-bit value, 14
                // reads it times ten, and 15 is rejected.
                if (sampleRateCode != 0) {
                    // Map the sample rate code to a sample rate.
                    if (sampleRateCode <= 11) {
                        if (sampleRateCode != format.sampleRateLookupKey) {
                            return false;
                        }
                    } else if (sampleRateCode == 12) {
                        if ((bitReader.readUnsignedByte() * 1000) != sampleRate) {
                            return false;
                        }
                    } else if (sampleRateCode <= 14) {
                        int sampleRateFromHeader = bitReader.readUnsignedShort();
                        if (sampleRateCode == 14) {
                            sampleRateFromHeader *= 10;
                        }
                        if (sampleRateFromHeader != sampleRate) {
                            return false;
                        }
                    } else {
                        return false;
                    }
                }

                // Read and check the CRC.
                int crc = bitReader.readUnsignedByte();
                // The CRC byte was just read, so this is its index; the checksum covers the header
                // bytes before it.
                int frameEndIndex = bitReader.position - 1;
                int computedCrc = 0;

                for (int i = frameStartPosition; i < frameEndIndex; i++) {
                    // The mask keeps the table index in 0-255, since Java bytes are signed and a
                    // byte such as -1 would otherwise index negatively.
                    byte currentByte = (byte) (255 & bitReader.data[i]);
                    computedCrc = Util.crc8Table[computedCrc ^ (currentByte & 255)];
                }

                if (crc != computedCrc) {
                    return false;
                } else if (bitReader.bytesLeft() == 0) {
                    return true;
                } else {
                    // Peeked, not read, so the subframe stays in place for the caller. A set top
                    // bit rejects the frame; bits 1-6 give the subframe type, where 2-7 and 13-31
                    // are rejected.
                    int subframeHeader = bitReader.peekUnsignedByte();
                    if ((subframeHeader & 128) != 0) {
                        return false;
                    } else {
                        int subframeType = (subframeHeader & 126) >> 1;
                        if (subframeType >= 2 && subframeType <= 7 || subframeType >= 13 && subframeType <= 31) {
                            MiscUtil.logInfo("FlacFrameReader", "Ignoring frame where first subframe has a reserved type: " + subframeType);
                            return false;
                        } else {
                            return true;
                        }
                    }
                }
            }
        }
    }

    /**
     * Equal fromIndex and toIndex pass as an empty range. Bounds outside 0..size throw directly,
     * while an inverted pair goes through Preconditions.fail.
     */
    public static void checkRange(int fromIndex, int toIndex, int size) {
        if (fromIndex < 0 || toIndex > size) {
            throw new IndexOutOfBoundsException("fromIndex: " + fromIndex + ", toIndex: " + toIndex + ", size: " + size);
        } else if (fromIndex > toIndex) {
            Preconditions.fail(ErrorReporter.join(fromIndex, toIndex, "fromIndex: ", " > toIndex: "));
        }
    }

    /**
     * A NaN fails both comparisons and is returned unchanged.
     */
    public static double coerceToUnitInterval(double x) {
        if (x < 0.0d) {
            return 0.0d;
        }
        return x > 1.0d ? 1.0d : x;
    }

    /**
     * A NaN value passes through unchanged; equal bounds return that bound.
     */
    public static float clampFloat(float f, float minimumValue, float maximumValue) {
        if (minimumValue > maximumValue) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + maximumValue + " is less than minimum " + minimumValue + ".");
        } else if (f < minimumValue) {
            return minimumValue;
        } else {
            return f > maximumValue ? maximumValue : f;
        }
    }

    public static int clampInt(int i, int minimumValue, int maximumValue) {
        if (minimumValue > maximumValue) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + maximumValue + " is less than minimum " + minimumValue + ".");
        } else if (i < minimumValue) {
            return minimumValue;
        } else {
            return i > maximumValue ? maximumValue : i;
        }
    }

    /**
     * Checks if the webView argument is a ManagedWebView and if it is, sets the validated
     * content rules.
     *
     * @param webView           the WebView to apply rules to
     * @param jsonRulesToCommit the content rules to validate and set on webView
     * @return true only if webView is ManagedWebView and the rules have been set.
     */
    public static boolean setContentRules(WebView webView, Object jsonRulesToCommit) {
        if (!(webView instanceof ManagedWebView)) {
            return false;
        } else if (!(jsonRulesToCommit instanceof List)) {
            return false;
        } else if (((List) jsonRulesToCommit).size() > 256) {
            return false;
        } else {
            // Rules are applied to the web view only after every element compiles, so a rejected
            // list leaves its current rules in place. An empty list is accepted: it installs no
            // rules, turns rulesEnabled off and returns true.
            List<ContentRule> compiledRules = new ArrayList<>();

            for (Object rule : (List) jsonRulesToCommit) {
                if (!(rule instanceof Map)) {
                    Preconditions.fail("Invalid content rule.");
                    return false;
                }
                compiledRules.add(new ContentRule((Map) rule));
            }

            ((ManagedWebView) webView).contentRules = Collections.unmodifiableList(compiledRules);
            ((ManagedWebView) webView).rulesEnabled = !compiledRules.isEmpty();
            return true;
        }
    }

    /**
     * Reads until read returns a negative count and returns the bytes written; neither stream is
     * flushed or closed here.
     */
    public static final long copyStream(InputStream input, OutputStream output, int bufferSize) throws IOException {
        byte[] buffer = new byte[bufferSize];
        int bytesRead = input.read(buffer);
        long totalBytes = 0;
        while (bytesRead >= 0) {
            output.write(buffer, 0, bytesRead);
            totalBytes += bytesRead;
            bytesRead = input.read(buffer);
        }
        return totalBytes;
    }

    /**
     * Returns the last value in the sessions map's iteration order, or null when it is empty. A
     * List is indexed directly; any other collection is walked to its end.
     */
    public static MediaInstance getLastMediaInstance() {
        Iterable<?> instances = UMediaService.sessions.values();
        if (instances instanceof List) {
            List<?> list = (List<?>) instances;
            if (!list.isEmpty()) {
                return (MediaInstance) list.get(list.size() - 1);
            }
        } else {
            Iterator<?> iterator = instances.iterator();
            if (iterator.hasNext()) {
                Object mediaInstance = iterator.next();
                while (iterator.hasNext()) {
                    mediaInstance = iterator.next();
                }
                return (MediaInstance) mediaInstance;
            }
        }
        return null;
    }

    public static final String toIdentityHexString(Object o) {
        // Uses the identity hash, so the result ignores any overridden hashCode.
        return Integer.toHexString(System.identityHashCode(o));
    }

    /**
     * Returns false when the package lookup fails (logged), when the application has no meta-data,
     * or when the key is absent.
     */
    public static boolean isContentSizingEnabled(Context context) {
        Context applicationContext = context.getApplicationContext();
        BaseBundle metaData = null;
        try {
            metaData =
                    applicationContext
                            .getPackageManager()
                            .getApplicationInfo(
                                    applicationContext.getPackageName(),
                                    PackageManager.GET_META_DATA)
                            .metaData;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("ContentSizingFlag", "Could not get metadata", e);
        }
        return metaData != null
                ? metaData.getBoolean(
                "io.flutter.embedding.android.EnableContentSizing", false)
                : false;
    }

    public static boolean wildcardMatch(String str, String text, boolean ignoreCase) {
        String pattern = str;
        if (ignoreCase) {
            Locale locale = Locale.ROOT;
            // Locale.ROOT keeps the lowercasing independent of the device language.
            pattern = str.toLowerCase(locale);
            text = text.toLowerCase(locale);
        }

        // A limit of -1 keeps empty tokens, so "a*" splits into "a" and "", and a pattern with no
        // star yields one token and needs an exact match.
        String[] tokens = pattern.split("\\*", -1);
        if (tokens.length == 1) {
            return pattern.equals(text);
        }

        if (!text.startsWith(tokens[0]) || !text.endsWith(tokens[tokens.length - 1])) {
            return false;
        }

        int startPos = tokens[0].length();
        int endPos = text.length() - tokens[tokens.length - 1].length();
        // Rejects a prefix and suffix that would overlap: pattern "ab*ba" on "aba" has startPos 2
        // and endPos 1.
        if (startPos > endPos) {
            return false;
        }

        // Each middle token takes its leftmost match after the previous one, within the part of
        // the text before the suffix. For "a*b*c" on "axbyc", startPos 1 and endPos 4 find "b" at
        // 2, so the match succeeds.
        for (int i = 1; i < tokens.length - 1; i++) {
            startPos = text.indexOf(tokens[i], startPos);
            if (startPos < 0 || startPos + tokens[i].length() > endPos) {
                return false;
            }
            startPos += tokens[i].length();
        }
        return true;
    }

    public static int getBlockSizeFromCode(int blockSizeCode, BitReader bitReader) {
        int blockSize;
        // Code 1 gives 192, codes 2-5 give 576, 1152, 2304 and 4608, and 8-15 give 256 up to
        // 32768. Codes 6 and 7 read an 8-bit or 16-bit value from the reader and add one. Code 0
        // and anything out of range give -1.
        switch (blockSizeCode) {
            case 1:
                return 192;
            case 2:
            case 3:
            case 4:
            case 5:
                blockSize = blockSizeCode - 2;
                return 576 << blockSize;
            case 6:
                return bitReader.readUnsignedByte() + 1;
            case 7:
                return bitReader.readUnsignedShort() + 1;
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
                blockSize = blockSizeCode - 8;
                break;
            default:
                return -1;
        }
        return 256 << blockSize;
    }

    public static RuleSet combineRules(RuleSet rulesOut, String[] useRules, Map ruleList) {
        RuleSet rules;
        // With no target and no names the result is null, and an empty names array also falls
        // through to return null. A single name returns the map's entry itself, not a merged copy.
        if (rulesOut == null) {
            if (useRules == null) {
                return null;
            }
            if (useRules.length == 1) {
                return (RuleSet) ruleList.get(useRules[0]);
            }
            if (useRules.length > 1) {
                rules = new RuleSet();
                for (String use : useRules) {
                    rules.merge((RuleSet) ruleList.get(use));
                }
                return rules;
            }
        } else if (useRules != null && useRules.length == 1) {
            rulesOut.merge((RuleSet) ruleList.get(useRules[0]));
        } else if (useRules != null && useRules.length > 1) {
            for (String use : useRules) {
                rulesOut.merge((RuleSet) ruleList.get(use));
            }
        }

        return rulesOut;
    }

    public static void setupCertificateDNameHandlers(BinaryMessenger binaryMessenger, PigeonProxyApi request) {
        // Fails fast on a null messenger.
        binaryMessenger.getClass();
        MessageCodec codec = request != null && request.holder != null ?
                request.holder.getCodec() : new WebViewPigeonCodec();

        ApiMessageChannel cNameChannel = new ApiMessageChannel(binaryMessenger,
                "com.abandoft.pigeon.webview_all_android.SslCertificateDName.getCName", codec, 3);
        // The integer picks which name the handler serves, 0 to 3 in channel order; a null request
        // clears all four handlers.
        cNameChannel.setMessageHandler(request != null ? new DNameHandler(request, 0) : null);

        ApiMessageChannel dNameChannel = new ApiMessageChannel(binaryMessenger,
                "com.abandoft.pigeon.webview_all_android.SslCertificateDName.getDName", codec, 3);
        dNameChannel.setMessageHandler(request != null ? new DNameHandler(request, 1) : null);

        ApiMessageChannel oNameChannel = new ApiMessageChannel(binaryMessenger,
                "com.abandoft.pigeon.webview_all_android.SslCertificateDName.getOName", codec, 3);
        oNameChannel.setMessageHandler(request != null ? new DNameHandler(request, 2) : null);

        ApiMessageChannel uNameChannel = new ApiMessageChannel(binaryMessenger,
                "com.abandoft.pigeon.webview_all_android.SslCertificateDName.getUName", codec, 3);
        uNameChannel.setMessageHandler(request != null ? new DNameHandler(request, 3) : null);
    }

    /**
     * Scans box headers with peeks only, so the input's read position is left where it was. The
     * first box must match the expected type and brand; after it, true is returned when a later
     * box has the wanted type. Without skipBoxContents the scan stops with true after the first
     * box.
     */
    public static boolean findMoovAtom(ExtractorInput extractorInput, boolean skipBoxContents) {
        boolean isFirstBox = true;
        BitReader headerReader = new BitReader(16);
        while (true) {
            headerReader.reset(8);
            if (!extractorInput.peekFully(headerReader.data, 0, 8, true)) {
                return false;
            }
            long boxSize = headerReader.readUnsignedInt();
            int boxType = headerReader.readInt();
            int headerSize = 8;
            // A size of 1 means a 64-bit size follows the type, making the header 16 bytes.
            if (boxSize == 1) {
                if (!extractorInput.peekFully(headerReader.data, 8, 8, true)) {
                    return false;
                }
                headerReader.setLimit(16);
                boxSize = headerReader.readLong();
                headerSize += 8;
            }
            // Rejects sizes smaller than the header, including 0.
            if (boxSize < headerSize) {
                return false;
            }
            int contentSize = (int) (boxSize - headerSize);
            if (isFirstBox) {
                // The first box must be "ftyp" with the "heic" brand.
                if (boxType != 1718909296 || contentSize < 8) {
                    return false;
                }
                headerReader.reset(4);
                extractorInput.peekBytes(headerReader.data, 0, 4);
                if (headerReader.readInt() != 1751476579) {
                    return false;
                }
                if (!skipBoxContents) {
                    return true;
                }
                // The brand's four bytes were already peeked, so only the rest of the content is
                // skipped.
                isFirstBox = false;
                extractorInput.advancePeekPosition(contentSize - 4);
            } else {
                // Look for the "meta" box.
                if (boxType == 1836086884) {
                    return true;
                }
                if (contentSize != 0) {
                    extractorInput.advancePeekPosition(contentSize);
                }
            }
        }
    }

    public static final String safeToString(Continuation<?> continuation) {
        Object result;
        if (continuation instanceof ContinuationToString) {
            return continuation.toString();
        }
        try {
            // The concatenation calls the continuation's own toString, which may throw; that
            // failure is caught and replaced by the class name and identity hash.
            result = continuation + "@" + toIdentityHexString(continuation);
        } catch (Throwable th) {
            result = kotlin.ResultKt.createFailure(th);
        }
        if (result instanceof Result.Failure) {
            result = continuation.getClass().getName() + '@' + toIdentityHexString(continuation);
        }
        return (String) result;
    }

    public static IntRange until(int start, int end) {
        // end - 1 would overflow at Integer.MIN_VALUE, so that case gives an empty range. The end
        // is exclusive: until(0, 3) covers 0 to 2.
        if (end <= Integer.MIN_VALUE) {
            return IntRange.Companion.getEMPTY();
        }
        return new IntRange(start, end - 1);
    }

    public static boolean isValidAsciiPattern(String str) {
        // Accepts 1 to 2048 printable ASCII characters, from space to tilde, with at most 32
        // stars; the 33rd star rejects the string.
        if (str.isEmpty() || str.length() > 2048) {
            return false;
        }
        int wildcards = 0;
        for (char c : str.toCharArray()) {
            if (c < ' ' || c > '~') {
                return false;
            }
            if (c == '*' && (wildcards = wildcards + 1) > 32) {
                return false;
            }
        }
        return true;
    }

    /**
     * Converts nested collections, arrays (primitive ones included) and maps recursively into JSON
     * values. Boxed primitives and strings pass through, and other classes from java packages
     * become their toString. Values of any other class become null. A map with a non-String key,
     * or any other exception, makes the whole call return null.
     */
    public static Object toJsonValue(Object obj) {
        if (obj == null) {
            return JSONObject.NULL;
        }
        if (obj instanceof JSONArray) {
            return obj;
        }
        if (obj instanceof JSONObject) {
            return obj;
        }
        if (obj.equals(JSONObject.NULL)) {
            return obj;
        }
        try {
            if (obj instanceof Collection) {
                JSONArray jsonArray = new JSONArray();
                Iterator iterator = ((Iterable) obj).iterator();
                while (iterator.hasNext()) {
                    jsonArray.put(toJsonValue(iterator.next()));
                }
                return jsonArray;
            } else if (obj.getClass().isArray()) {
                JSONArray jsonArray = new JSONArray();
                int length = Array.getLength(obj);
                for (int i = 0; i < length; i++) {
                    jsonArray.put(toJsonValue(Array.get(obj, i)));
                }
                return jsonArray;
            } else if (obj instanceof Map) {
                JSONObject jsonObject = new JSONObject();
                Iterator iterator = ((Map) obj).entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    jsonObject.put((String) entry.getKey(), toJsonValue(entry.getValue()));
                }
                return jsonObject;
            } else {
                if (!(obj instanceof Boolean) && !(obj instanceof Byte) && !(obj instanceof Character) && !(obj instanceof Double) && !(obj instanceof Float) && !(obj instanceof Integer) && !(obj instanceof Long)) {
                    if (obj instanceof Short) {
                        return obj;
                    }
                } else {
                    return obj;
                }
                if (obj instanceof String) {
                    return obj;
                }
                if (!obj.getClass().getPackage().getName().startsWith("java.")) {
                    return null;
                }
                return obj.toString();
            }
        } catch (Exception unused) {
            return null;
        }
    }

    public static ArrayList getDisplayListeners(DisplayManager displayManager) {
        // From API level P on, an empty list is returned without any reflection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return new ArrayList();
        }
        try {
            Field globalField = DisplayManager.class.getDeclaredField("mGlobal");
            globalField.setAccessible(true);
            Object global = globalField.get(displayManager);
            Field listenersField = global.getClass().getDeclaredField("mDisplayListeners");
            listenersField.setAccessible(true);
            ArrayList delegates = (ArrayList) listenersField.get(global);
            ArrayList arrayList = new ArrayList();
            Field field = null;
            for (Object delegate : delegates) {
                if (field == null) {
                    // The field is looked up on the first delegate and reused for the rest. Only
                    // missing fields and access errors are caught, logged and turned into an empty
                    // list.
                    field = delegate.getClass().getField("mListener");
                    field.setAccessible(true);
                }
                arrayList.add((DisplayManager.DisplayListener) field.get(delegate));
            }
            return arrayList;
        } catch (IllegalAccessException | NoSuchFieldException e) {
            Log.w("DisplayListenerProxy", "Could not extract WebView's display listeners. " + e);
            return new ArrayList();
        }
    }

    public DecodedResult decode(EncodedInput encodedData) {
        ByteBuffer input = encodedData.data;
        input.getClass();
        // Requires a buffer at position 0 backed by an accessible array with offset 0 before
        // delegating.
        Assertions.checkState(input.position() == 0 && input.hasArray() && input.arrayOffset() == 0);
        return decodeBuffer(encodedData, input);
    }

    public void onEnabledChanged(boolean enabled) {
        // Intentionally empty. Method can be overridden by subclasses.
    }

    /**
     * Receives the same buffer that decode checked.
     */
    public abstract DecodedResult decodeBuffer(EncodedInput encodedData, ByteBuffer buffer);
    public abstract void setEnabled(boolean enabled);
}

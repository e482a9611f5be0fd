/*
 * Static helpers used by unrelated parts of the app: NAL start-code search and unit filtering,
 * seek-table reading, mesh vertex packing with generated normals, rounding and double-bit helpers,
 * XML pull-parser checks, span replacement, reflection guarding, continuation claiming, context
 * composition, and registration of scroll message handlers. The methods share no mutable state,
 * and the static fields are constants. SEI_PREFIX is the only one used here, by filterNalUnits, to
 * decide which units to leave unchanged.
 */
package unnamed;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.Log;

import java.lang.reflect.Method;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kotlin.UninitializedPropertyAccessException;
import kotlin.collections.ArraysKt;
import kotlin.coroutines.Continuation;
import kotlin.jvm.JvmClassMappingKt;
import kotlin.reflect.KClass;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class GeneralUtils {

    /**
     * Six bytes compared against the start of a unit's payload in filterNalUnits; a full match
     * keeps that unit unchanged.
     */
    public static final byte[] SEI_PREFIX = {
        (byte) 0xB5, 0x00, 0x3C, 0x00, 0x01, 0x04
    };
    public static final CoroutineState CONDITION_FALSE = new CoroutineState("CONDITION_FALSE", 6);
    public static final StateMarker STATE_TWO = new StateMarker(2);
    public static final StateMarker STATE_THREE = new StateMarker(3);
    public static final StateMarker STATE_ZERO = new StateMarker(0);
    public static final StateMarker STATE_ONE = new StateMarker(1);
    public static final ClassNameMatcher LIST_VIEW_CLASS = new ClassNameMatcher("android.widget.ListView");
    public static final ClassNameMatcher RADIO_GROUP_CLASS = new ClassNameMatcher("android.widget.RadioGroup");
    public static final ClassNameMatcher MENU_ITEM_CLASS = new ClassNameMatcher("android.view.MenuItem");
    public static final DefaultMatcher DEFAULT_INSTANCE = new DefaultMatcher();

    /**
     * Builds the uninitialized-lateinit message, strips the stack frames up to and including the
     * last one from this class, and throws; it never returns normally.
     */
    public static void throwLateinitError(String propertyName) {
        String message = ErrorReporter.concat("lateinit property ", propertyName, " has not been initialized");
        UninitializedPropertyAccessException exception = new UninitializedPropertyAccessException(message);
        trimStackTrace(exception, GeneralUtils.class.getName());
        throw exception;
    }

    /**
     * Runs the block and logs the label as an error when the block returns false. Only the two
     * reflective-lookup exceptions are caught, each logged with its kind prefix and mapped to
     * false; any other exception propagates.
     */
    public static final boolean guardReflection(String label, Task block) {
        try {
            // Keeps the checked catch clauses below legal.
            if (false) {
                throw (ClassNotFoundException) null;
            }
            if (false) {
                throw (NoSuchMethodException) null;
            }
            boolean result = (Boolean) block.invoke();
            if (!result) {
                Log.e("ReflectionGuard", label);
            }
            return result;
        } catch (ClassNotFoundException e) {
            Log.e("ReflectionGuard", "ClassNotFound: ".concat(label));
            return false;
        } catch (NoSuchMethodException e) {
            Log.e("ReflectionGuard", "NoSuchMethod: ".concat(label));
            return false;
        }
    }

    /**
     * Returns a new map on each call, listing the platform name, four feature flags set to true
     * and the two supported model formats.
     */
    public static Map getCapabilities() {
        return MapFactory.of(new KeyValuePair[]{
                new KeyValuePair("platform", "android"),
                new KeyValuePair("viewer", Boolean.TRUE),
                new KeyValuePair("nativeViewer", Boolean.TRUE),
                new KeyValuePair("snapshot", Boolean.TRUE),
                new KeyValuePair("recording", Boolean.TRUE),
                new KeyValuePair("formats", ArgsFactory.asList(new String[]{"glb", "gltf"}))
        });
    }

    /**
     * Spans of the same class with exactly this range and exclusive-exclusive flags are removed
     * first, so repeated calls on one range leave a single span instead of stacking copies; spans
     * with other bounds or flags are kept.
     */
    public static void setUniqueSpan(SpannableStringBuilder builder, Object span, int start, int end) {
        Object[] existingSpans = builder.getSpans(start, end, span.getClass());
        int length = existingSpans.length;
        for (int i = 0; i < length; ++i) {
            Object existingSpan = existingSpans[i];
            if (builder.getSpanStart(existingSpan) == start
                    && builder.getSpanEnd(existingSpan) == end
                    && builder.getSpanFlags(existingSpan) == Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) {
                builder.removeSpan(existingSpan);
            }
        }
        builder.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Two nulls count as equal; otherwise a's equals decides, so the result follows a's equality
     * rules.
     */
    public static boolean equalsNullSafe(Object a, Object b) {
        return a != null ? a.equals(b) : b == null;
    }

    /**
     * Packs per-vertex attributes into one interleaved array of 20 floats per vertex and records
     * the axis-aligned bounds of the positions. positions holds xyz triples and indices holds
     * triangles; optional arrays that are missing or too short fall back to 0, except color
     * components, which fall back to 1.
     */
    public static MeshData buildMesh(
            float[] positions,
            float[] normals,
            float[] uvs,
            float[] jointIndices,
            float[] jointWeights,
            float[] colors,
            int numColorChannels,
            int[] indices
    ) {
        int vertexCount = positions.length / 3;
        float[] resolvedNormals;
        // Without supplied normals, each triangle's unnormalised cross product of its two edges
        // from the first corner is added to all three corners, so larger faces weigh more in the
        // smoothed result.
        if (normals == null) {
            int componentCount = positions.length;
            resolvedNormals = new float[componentCount];
            // Accumulate each face normal onto the three vertices of the triangle.
            int i = 0;
            while (true) {
                // Trailing indices that do not make up a full triangle are ignored.
                if (i + 2 >= indices.length) {
                    break;
                }
                int[] faceIndices = new int[]{indices[i] * 3, indices[i + 1] * 3, indices[i + 2] * 3};
                float ex = positions[faceIndices[1]] - positions[faceIndices[0]];
                float ey = positions[faceIndices[1] + 1] - positions[faceIndices[0] + 1];
                float ez = positions[faceIndices[1] + 2] - positions[faceIndices[0] + 2];
                float fx = positions[faceIndices[2]] - positions[faceIndices[0]];
                float fy = positions[faceIndices[2] + 1] - positions[faceIndices[0] + 1];
                float fz = positions[faceIndices[2] + 2] - positions[faceIndices[0] + 2];
                float nx = ey * fz - ez * fy;
                float ny = ez * fx - ex * fz;
                float nz = ex * fy - ey * fx;

                for (int corner = 0; corner < faceIndices.length; ++corner) {
                    int idx = faceIndices[corner];
                    resolvedNormals[idx] += nx;
                    resolvedNormals[idx + 1] += ny;
                    resolvedNormals[idx + 2] += nz;
                }

                i += 3;
            }

            i = 0;

            while (true) {
                if (i + 2 >= componentCount) {
                    break;
                }
                float length = (float) Math.sqrt(resolvedNormals[i] * resolvedNormals[i] + resolvedNormals[i + 1] * resolvedNormals[i + 1] + resolvedNormals[i + 2] * resolvedNormals[i + 2]);
                // A vertex touched by no triangle, or only by degenerate ones, has a zero sum and
                // gets the up vector (0, 1, 0) instead of a division by zero.
                if (length > 0.0F) {
                    resolvedNormals[i] /= length;
                    resolvedNormals[i + 1] /= length;
                    resolvedNormals[i + 2] /= length;
                } else {
                    resolvedNormals[i + 1] = 1.0F;
                }

                i += 3;
            }
        } else {
            resolvedNormals = normals;
        }

        // Per vertex: position(3), normal(3), uv(2), joints(4), weights(4), color(4).
        float[] outputVertices = new float[vertexCount * 20];
        float[] minBounds = new float[]{Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE};
        float[] maxBounds = new float[]{-Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};

        for (int base = 0; base < vertexCount; ++base) {
            // For vertex 2 the slots run from 40 to 59: 40-42 position, 43-45 normal, 46-47 uv,
            // 48-51 joints, 52-55 weights, 56-59 color.
            int offset = base * 20;

            for (int i = 0; i < 3; ++i) {
                int vIdx = base * 3 + i;
                outputVertices[offset + i] = positions[vIdx];
                minBounds[i] = Math.min(minBounds[i], positions[vIdx]);
                maxBounds[i] = Math.max(maxBounds[i], positions[vIdx]);
                // When supplied normals are shorter than the positions, the missing components are
                // left at 0.
                outputVertices[offset + 3 + i] = vIdx >= 0 && vIdx < resolvedNormals.length ? resolvedNormals[vIdx] : 0.0F;
            }

            Float value;
            outputVertices[offset + 6] = uvs != null && (value = ArraysKt.getOrNull(uvs, base * 2)) != null ? value : 0.0F;
            outputVertices[offset + 7] = uvs != null && (value = ArraysKt.getOrNull(uvs, base * 2 + 1)) != null ? value : 0.0F;

            for (int i = 0; i < 4; ++i) {
                outputVertices[offset + 8 + i] = jointIndices != null && (value = ArraysKt.getOrNull(jointIndices, base * 4 + i)) != null ? value : 0.0F;
            }

            for (int i = 0; i < 4; ++i) {
                outputVertices[offset + 12 + i] = jointWeights != null && (value = ArraysKt.getOrNull(jointWeights, base * 4 + i)) != null ? value : 0.0F;
            }

            if (colors != null) {
                for (int i = 0; i < 3; ++i) {
                    // RGB is read with a stride of numColorChannels, so both 3- and 4-channel
                    // color arrays work; a component past the end of the array becomes 1.
                    int srcIndex = base * numColorChannels + i;
                    outputVertices[offset + 16 + i] = srcIndex >= 0 && srcIndex < colors.length ? colors[srcIndex] : 1.0F;
                }

                // Alpha is taken only when there are 4 channels, from index base * 4 + 3;
                // otherwise it stays 1.
                int alphaIndex = base * 4 + 3;
                if (numColorChannels == 4 && alphaIndex >= 0 && alphaIndex < colors.length) {
                    outputVertices[offset + 19] = colors[alphaIndex];
                } else {
                    outputVertices[offset + 19] = 1.0F;
                }
            } else {
                for (int i = 0; i < 4; ++i) {
                    outputVertices[offset + 16 + i] = 1.0F;
                }
            }
        }

        // With no vertices the bounds would still hold the ±Float.MAX_VALUE seeds, so both are set
        // to zero instead.
        if (vertexCount == 0) {
            Arrays.fill(minBounds, 0, 3, 0.0F);
            Arrays.fill(maxBounds, 0, 3, 0.0F);
        }
        return new MeshData(outputVertices, indices, minBounds, maxBounds);
    }

    public static void checkNotNullElements(int count, Object[] array) {
        // Checks only the first count elements. Later entries may be null.
        for (int j = 0; j < count; ++j) {
            if (array[j] == null) {
                throw new NullPointerException(ErrorReporter.describeIndex(j, "at index "));
            }
        }
    }

    /**
     * Compares the method's return class for exact equality with the Java class of the KClass, so
     * a subtype does not match.
     */
    public static boolean returnsType(Method method, KClass type) {
        return method.getReturnType().equals(JvmClassMappingKt.getJavaClass(type));
    }

    /**
     * Scans [offset, end) for a 00 00 01 start code and returns the index of the two zeros just
     * before the 1. Bytes 00 00 01 at indices 5-7 return 5, and 00 00 00 01 at indices 4-7 also
     * return 5. Returns end when no start code is found.
     */
    public static int findNalStart(int offset, ByteBuffer buffer, int end) {
        int zeroCount = 0;
        for (int i = offset; i < end; i++) {
            int b = buffer.get(i) & 0xFF;
            if (zeroCount >= 2 && b == 1) {
                return i - 2;
            } else if (b == 0) {
                zeroCount++;
            } else {
                zeroCount = 0;
            }
        }
        return end;
    }

    /**
     * Returns the value of the first attribute on the current tag whose name matches exactly, or
     * null when none does.
     */
    public static String findAttributeValue(XmlPullParser xmlPullParser, String attributeName) {
        int length = xmlPullParser.getAttributeCount();
        for (int i = 0; i < length; ++i) {
            if (xmlPullParser.getAttributeName(i).equals(attributeName)) {
                return xmlPullParser.getAttributeValue(i);
            }
        }
        return null;
    }

    /**
     * Tries to reuse a cancellable continuation parked in a ContinuationToString's state slot, and
     * otherwise creates a new one passing 2. Delegates of any other type get a new one passing 1.
     */
    public static final CancellableContinuation claimContinuation(Continuation delegate) {
        if (!(delegate instanceof ContinuationToString)) {
            return new CancellableContinuation(delegate, 1);
        }
        ContinuationToString deferredDecision = (ContinuationToString) delegate;
        CoroutineState redecideMarker = Assertions.state;
        long stateOffset = ContinuationToString.stateOffset;
        CancellableContinuation claimed;

        claimLoop:
        while (true) {
            // An empty slot is set to the redecide marker and nothing is claimed, which falls
            // through to creating a new continuation.
            Object result = UnsafeHolder.UNSAFE.getObjectVolatile(deferredDecision, stateOffset);
            if (result == null) {
                UnsafeHolder.UNSAFE.putObjectVolatile(deferredDecision, stateOffset, redecideMarker);
                claimed = null;
                break;
            }
            if (result instanceof CancellableContinuation) {
                // The compare-and-swap replaces the parked continuation with the marker. It is
                // retried while the slot still holds the same object; if the slot changes, the
                // outer loop reads it again.
                do {
                    if (UnsafeHolder.UNSAFE.compareAndSwapObject(deferredDecision, ContinuationToString.stateOffset, result, redecideMarker)) {
                        claimed = (CancellableContinuation) result;
                        break claimLoop;
                    }
                } while (UnsafeHolder.UNSAFE.getObjectVolatile(deferredDecision, stateOffset) == result);
                continue;
            }
            // The marker or a Throwable means the state is polled again.
            if (result != redecideMarker && !(result instanceof Throwable)) {
                // Any other object in the slot is passed to Preconditions.fail; if that call
                // returns, this method returns null.
                Preconditions.fail(result, "Inconsistent state ");
                return null;
            }
        }

        if (claimed != null) {
            Object state = UnsafeHolder.UNSAFE.getObjectVolatile(claimed, CancellableContinuation.resultOffset);
            CancellableContinuation reusable = null;
            // A claimed continuation that already holds a cancellation is detached and not reused.
            // Otherwise its flags are set to a fixed value and its result to the resumed token,
            // and it is handed back for reuse.
            if (state instanceof ResultNode && ((ResultNode) state).cancellation != null) {
                claimed.detach();
            } else {
                UnsafeHolder.UNSAFE.putIntVolatile(claimed, CancellableContinuation.flagsOffset, 536870911);
                UnsafeHolder.UNSAFE.putObjectVolatile(claimed, CancellableContinuation.resultOffset, ResumedTokens.RESUMED);
                reusable = claimed;
            }

            if (reusable != null) {
                return reusable;
            }
        }

        return new CancellableContinuation(delegate, 2);
    }

    /**
     * Returns the 52 stored fraction bits with the implicit leading bit added, so 1.0 gives 1L <<
     * 52. For zero and subnormals, where getExponent reports -1023, there is no implicit bit and
     * the fraction is shifted left by one instead. NaN and the infinities fail isNormalExponent
     * and go to the argument check.
     */
    public static long extractMantissa(double d) {
        Assertions.checkArgument("not a normal value", isNormalExponent(d));
        int exponent = Math.getExponent(d);
        long mantissa = Double.doubleToRawLongBits(d) & 0xfffffffffffffL;
        return exponent == -1023 ? mantissa << 1 : mantissa | 0x10000000000000L;
    }

    /**
     * Bit 1 of defaults forces first to false and bit 2 sets second to true, so defaults 3 calls
     * transform(false, true, callback). In the other branch the callback is wrapped as an error
     * handler before transform is called.
     */
    public static FutureResult transformWithHandler(BaseFuture baseFuture, boolean first, Callback callback, int defaults) {
        boolean second = false;
        if ((defaults & 1) != 0) {
            first = false;
        }
        if ((defaults & 2) != 0) {
            second = true;
        }

        if (baseFuture instanceof BaseFuture) {
            return baseFuture.transform(first, second, callback);
        }
        FunctionReference reference = new FunctionReference(1, callback, ErrorHandler.class, "invoke", "invoke(Ljava/lang/Throwable;)V", 0, 0);
        return baseFuture.transform(first, second, new WrappedErrorHandler(reference));
    }

    public static boolean isEndTag(XmlPullParser xmlPullParser, String name) throws XmlPullParserException {
        return xmlPullParser.getEventType() == XmlPullParser.END_TAG && xmlPullParser.getName().equals(name);
    }

    /**
     * True for every finite value, including zero and subnormals, since only NaN and the
     * infinities report an exponent above 1023.
     */
    public static boolean isNormalExponent(double d) {
        return Math.getExponent(d) <= 1023;
    }

    public static boolean isStartTag(XmlPullParser xmlPullParser, String name) throws XmlPullParserException {
        return xmlPullParser.getEventType() == XmlPullParser.START_TAG && xmlPullParser.getName().equals(name);
    }

    public static DecodedResult parseWithOptions(ExtractorInput extractorInput, boolean readFrames, boolean strict) {
        // Without frame reading the lenient options are used; with frame reading, strict selects
        // the strict options and non-strict passes null.
        Preconditions options = !readFrames ? ParseOptions.LENIENT : strict ? ParseOptions.STRICT : null;

        DecodedResult result = (new Decoder(0)).decode(extractorInput, options, 0);
        // A null result and a result with an empty data array both come back as null.
        if (result != null && result.data.length != 0) {
            return result;
        } else {
            return null;
        }
    }

    public static CoroutineContext composeOrIdentity(CoroutineContext context, CoroutineContext added) {
        // An empty addition returns the original context unchanged; otherwise each element of
        // added is folded onto context by ContextCombiner.
        return added == EmptyCoroutineContext.INSTANCE ? context : added.fold(context, new ContextCombiner());
    }

    /**
     * Reads one metadata block: a skipped type byte, a 24-bit body length, then 18-byte entries
     * made of an 8-byte time, an 8-byte offset and 2 skipped bytes. A length of 54 gives 3
     * entries.
     */
    public static ResultSink parseSeekTable(BitReader reader) {
        reader.skipBytes(1);
        int length = reader.readUnsignedInt24();
        long endPosition = (long) reader.position + length;
        int entryCount = length / 18;
        long[] timesUs = new long[entryCount];
        long[] offsets = new long[entryCount];
        for (int i = 0; i < entryCount; i++) {
            long time = reader.readLong();
            // A time of -1 ends the table early, and both arrays are cut to the entries read so
            // far.
            if (time == -1L) {
                timesUs = Arrays.copyOf(timesUs, i);
                offsets = Arrays.copyOf(offsets, i);
                break;
            }
            timesUs[i] = time;
            offsets[i] = reader.readLong();
            reader.skipBytes(2);
        }
        // Skips whatever remains of the declared length, such as the bytes left after an early
        // stop or a partial trailing entry, so the reader ends just past the block.
        reader.skipBytes((int) (endPosition - reader.position));
        return new ResultSink(timesUs, offsets);
    }

    /**
     * Clamps values outside the int range to Integer.MAX_VALUE or Integer.MIN_VALUE, so 3e9 gives
     * 2147483647, and rounds the rest half up with Math.round. NaN goes to
     * Preconditions.checkNotNaN and yields 0 if that call returns.
     */
    public static int roundDoubleToInt(double d) {
        if (!Double.isNaN(d)) {
            if (d > Integer.MAX_VALUE) {
                return Integer.MAX_VALUE;
            } else if (d < Integer.MIN_VALUE) {
                return Integer.MIN_VALUE;
            } else {
                return (int) Math.round(d);
            }
        } else {
            Preconditions.checkNotNaN("Cannot round NaN value.");
            return 0;
        }
    }

    /**
     * Math.round(float) already saturates at the int bounds, so only NaN needs separate handling.
     */
    public static int roundFloatToInt(float f) {
        if (!Float.isNaN(f)) {
            return Math.round(f);
        } else {
            Preconditions.checkNotNaN("Cannot round NaN value.");
            return 0;
        }
    }

    /**
     * Keeps only the frames after the last one whose class name matches exactly, so the trace
     * starts at the caller of that class. With no match, idx stays -1 and the whole trace is kept.
     */
    public static void trimStackTrace(RuntimeException runtimeException, String fullyQualifiedName) {
        StackTraceElement[] stackTraceElements = runtimeException.getStackTrace();
        int length = stackTraceElements.length;
        int idx = -1;

        int i;
        for (i = 0; i < length; ++i) {
            if (fullyQualifiedName.equals(stackTraceElements[i].getClassName())) {
                idx = i;
            }
        }

        i = length;
        runtimeException.setStackTrace(Arrays.copyOfRange(stackTraceElements, idx + 1, i));
    }

    /**
     * Binds seven View channels to handler indices 0 to 6 in the order below, all sharing one
     * codec: the proxy holder's codec when there is one, otherwise a new WebViewPigeonCodec. A
     * null callback clears every handler instead.
     */
    public static void registerScrollHandlers(BinaryMessenger binaryMessenger, PigeonProxyApi callback) {
        MessageCodec messageCodec = callback == null || callback.holder == null ? new WebViewPigeonCodec() : callback.holder.getCodec();
        BasicMessageChannel channel = new BasicMessageChannel(binaryMessenger, "com.abandoft.pigeon.webview_all_android.View.scrollTo", messageCodec, 3);
        if (callback != null) {
            channel.setMessageHandler(new ScrollHandler(callback, 0));
        } else {
            channel.setMessageHandler(null);
        }

        channel = new BasicMessageChannel(binaryMessenger, "com.abandoft.pigeon.webview_all_android.View.scrollBy", messageCodec, 3);
        if (callback != null) {
            channel.setMessageHandler(new ScrollHandler(callback, 1));
        } else {
            channel.setMessageHandler(null);
        }

        channel = new BasicMessageChannel(binaryMessenger, "com.abandoft.pigeon.webview_all_android.View.getScrollPosition", messageCodec, 3);
        if (callback != null) {
            channel.setMessageHandler(new ScrollHandler(callback, 2));
        } else {
            channel.setMessageHandler(null);
        }

        channel = new BasicMessageChannel(binaryMessenger, "com.abandoft.pigeon.webview_all_android.View.setVerticalScrollBarEnabled", messageCodec, 3);
        if (callback != null) {
            channel.setMessageHandler(new ScrollHandler(callback, 3));
        } else {
            channel.setMessageHandler(null);
        }

        channel = new BasicMessageChannel(binaryMessenger, "com.abandoft.pigeon.webview_all_android.View.setHorizontalScrollBarEnabled", messageCodec, 3);
        if (callback != null) {
            channel.setMessageHandler(new ScrollHandler(callback, 4));
        } else {
            channel.setMessageHandler(null);
        }

        channel = new BasicMessageChannel(binaryMessenger, "com.abandoft.pigeon.webview_all_android.View.setOverScrollMode", messageCodec, 3);
        if (callback != null) {
            channel.setMessageHandler(new ScrollHandler(callback, 5));
        } else {
            channel.setMessageHandler(null);
        }

        channel = new BasicMessageChannel(binaryMessenger, "com.abandoft.pigeon.webview_all_android.View.setInsetListenerToSetInsetsToZero", messageCodec, 3);
        if (callback != null) {
            channel.setMessageHandler(new ScrollHandler(callback, 6));
        } else {
            channel.setMessageHandler(null);
        }
    }

    /**
     * Walks the units split from a read-only view of buffer. For each type-5 unit whose inner type
     * reads as 4, it writes 0x1F into the original buffer at the start of that unit's data. Units
     * too short to read are skipped.
     */
    public static void filterNalUnits(ByteBuffer buffer, boolean stripSei) {
        List nalUnits = Colors.splitNalUnits(buffer.asReadOnlyBuffer());
        int size = nalUnits.size();
        int index = 0;

        unitLoop:
        while (index < size) {
            NalUnit unit = (NalUnit) nalUnits.get(index);
            index++;
            if (unit.type != 5) {
                continue;
            }

            ByteBuffer nalData;
            try {
                Assertions.checkState(unit.type == 5);
                nalData = unit.data.asReadOnlyBuffer();
                if (Colors.getNalType(nalData) != 4) {
                    continue;
                }
            } catch (BufferUnderflowException e) {
                continue;
            }

            // With stripSei set, a unit whose payload begins with all six SEI_PREFIX bytes is left
            // alone. A mismatch, a payload shorter than six bytes, or stripSei false all lead to
            // the rewrite.
            if (stripSei && nalData.remaining() >= 6) {
                int position = nalData.position();
                int j = 0;
                while (true) {
                    if (j >= 6) {
                        // The whole prefix matched: leave this unit untouched.
                        continue unitLoop;
                    }
                    if (nalData.get(position + j) != SEI_PREFIX[j]) {
                        break;
                    }
                    j++;
                }
            }

            // Writes at the unit's own data position, so the change lands in the caller's buffer
            // rather than in the read-only views.
            buffer.put(unit.data.position(), (byte) 0x1F);
        }
    }
}

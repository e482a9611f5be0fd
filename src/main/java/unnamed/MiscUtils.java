/*
 * Static helpers for exception plumbing, views, contexts, display metrics, file sharing, MPEG
 * frame sizes, image orientation, Kotlin arity checks, coroutine thread-context hooks, a lock-free
 * segment walk and channel handler registration. The methods do not depend on one another; they
 * share only immutable lookup tables and two marker objects compared by identity. The one instance
 * behaviour is toString, which prints getValue().
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.core.content.FileProvider;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.UUID;

import kotlin.Function;
import kotlin.coroutines.CoroutineContext;
import sun.misc.Unsafe;

public abstract class MiscUtils {
	public static final String[] MPEG_MIME_TYPES = new String[]{"audio/mpeg-L1", "audio/mpeg-L2", "audio/mpeg"};
	/**
	 * Indexed by the two-bit sample-rate field; index 3 is rejected first, and the value is halved
	 * for version 2 and quartered for version 0.
	 */
	public static final int[] MPEG_SAMPLE_RATES = new int[]{44100, 48000, 32000};
	/**
	 * Each bitrate table has 14 entries indexed by the four-bit bitrate field minus one, because
	 * fields 0 and 15 are rejected.
	 */
	public static final int[] LAYER1_V1_BITRATES = new int[] {32000, 64000, 96000, 128000, 160000, 192000, 224000, 256000, 288000, 320000, 352000, 384000, 416000, 448000};
	public static final int[] LAYER2_V2_BITRATES = new int[] {32000, 48000, 56000, 64000, 80000, 96000, 112000, 128000, 144000, 160000, 176000, 192000, 224000, 256000};
	public static final int[] LAYER2_V1_BITRATES = new int[] {32000, 48000, 56000, 64000, 80000, 96000, 112000, 128000, 160000, 192000, 224000, 256000, 320000, 384000};
	public static final int[] LAYER3_V1_BITRATES = new int[] {32000, 40000, 48000, 56000, 64000, 80000, 96000, 112000, 128000, 160000, 192000, 224000, 256000, 320000};
	public static final int[] LAYER3_V2_BITRATES = new int[] {8000, 16000, 24000, 32000, 40000, 48000, 56000, 64000, 80000, 96000, 112000, 128000, 144000, 160000};
	public static final CoroutineState NO_THREAD_ELEMENTS_MARKER = new CoroutineState("NO_THREAD_ELEMENTS", 6);
	public static final CoroutineState CLOSED_MARKER = new CoroutineState("CLOSED", 6);
	public final int kind;

	public MiscUtils() {
		kind = 8;
	}

	// rethrows any throwable without declaring it
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thr) throws T {
		// The erased cast lets the original throwable escape unwrapped, while callers write throw
		// sneakyThrow(x) so the compiler sees the path end.
		throw (T)thr;
	}

	/**
	 * A throwable cannot suppress itself, so that case is skipped. Below KitKat the cached
	 * reflective Method is used, and nothing is recorded if it is null; an unknown SDK level takes
	 * the direct call. Failures are rethrown unchecked.
	 */
	public static void addSuppressedThrowable(Throwable main, Throwable other) {
		try {
			if (main != other) {
				Integer sdk = BuildSdkInfo.sdkVersion;
				if (sdk != null && sdk < Build.VERSION_CODES.KITKAT) {
					// older platforms only expose addSuppressed via reflection
					Method m = SuppressedMethodHolder.addSuppressedMethod;
					if (m != null) {
						m.invoke(main, other);
						return;
					}
				} else {
					main.addSuppressed(other);
				}
			}
		} catch (Throwable cause) {
			throw sneakyThrow(cause);
		}
	}

	/**
	 * Orientations 2 and 7 are mirrored horizontally and 4 and 5 flipped vertically, about the
	 * image centre; 1, 3, 6, 8, unknown values (logged) and null come back as given. When a new
	 * bitmap is made the source is recycled, so only the result may be used.
	 */
	public static Bitmap applyExifOrientation(Bitmap bitmap, int orientation) {
		label72: {
			if (bitmap != null) {
				switch (orientation) {
					case 1:
					case 3:
					case 6:
					case 8:
						break label72;
					case 2:
					case 4:
					case 5:
					case 7:
						break;
					default:
						Log.e("ImageUtils", "Unknown EXIF orientation: " + orientation);
						break label72;
				}

				int w = bitmap.getWidth();
				int h = bitmap.getHeight();
				Matrix matrix = new Matrix();
				switch (orientation) {
					case 2:
					case 7:
						matrix.setScale(-1.0F, 1.0F, (float)w / 2.0F, (float)h / 2.0F);
						break;
					case 3:
					case 4:
					case 5:
						matrix.setScale(1.0F, -1.0F, (float)w / 2.0F, (float)h / 2.0F);
						break;
					case 6:
					case 8:
				}

				Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
				if (result != bitmap) {
					bitmap.recycle();
				}

				return result;
			}
		}

		return bitmap;
	}

	public static void throwClassCastException(Object instance, String clazz) {
		String message = ErrorReporter.concat(instance == null ? "null" : instance.getClass().getName(), " cannot be cast to ", clazz);
		ClassCastException classCastException = new ClassCastException(message);
		GeneralUtils.trimStackTrace(classCastException, MiscUtils.class.getName());
		throw classCastException;
	}

	/**
	 * Null passes; a mismatch throws a ClassCastException naming the FunctionN type, e.g.
	 * Function2 for arity 2.
	 */
	public static void checkFunctionArity(int arity, Object f) {
		if (f != null && !isFunctionOfArity(arity, f)) {
			throwClassCastException(f, "kotlin.jvm.functions.Function" + arity);
			throw null;
		}
	}

	/**
	 * Pre-order depth-first search: a view is tested before its children, children in index order,
	 * stopping at the first match.
	 */
	public static boolean findViewRecursive(View view, ViewPredicate viewPredicate) {
		if (view == null) {
			return false;
		} else if (viewPredicate.matches(view)) {
			return true;
		} else {
			if (view instanceof ViewGroup group) {
				for (int i = 0; i < group.getChildCount(); i++) {
					if (findViewRecursive(group.getChildAt(i), viewPredicate)) {
						return true;
					}
				}
			}

			return false;
		}
	}

	/**
	 * Sends the activity window's pixel width and height and the screen density to the holder's
	 * web view; without an activity nothing happens, and any throwable is rethrown unchecked.
	 */
	public static void updateDisplayMetricsFromActivity(Context context, WebViewHolder holder) {
		try {
			Activity activity = findActivity(context);
			if (activity != null) {
				int mode = MetricsCalculatorConfig.mode;
				int sdk = Build.VERSION.SDK_INT;
				Rect windowBounds;
				// Before Android 11 the display's real size is used, anchored at the origin.
				if (sdk >= Build.VERSION_CODES.R) {
					windowBounds = DisplayUtils.getWindowBounds(activity);
				} else {
					WindowManager windowManager = (WindowManager) activity.getSystemService("window");
					Display display = windowManager.getDefaultDisplay();
					Point size = new Point();
					display.getRealSize(size);
					windowBounds = new Rect(0, 0, size.x, size.y);
				}
				InsetsSnapshot insets;
				if (sdk >= Build.VERSION_CODES.R) {
					if (sdk < Build.VERSION_CODES.R) {
						throw new Exception("Incompatible SDK version");
					}
					insets = DisplayUtils.instance.getWindowHost(activity);
				} else {
					insets = (sdk >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE ? new InsetsSnapshotBuilder34()
							: sdk >= Build.VERSION_CODES.S ? new InsetsSnapshotBuilder31() : sdk >= Build.VERSION_CODES.R ? new InsetsSnapshotBuilder30() : sdk >= Build.VERSION_CODES.Q ? new InsetsSnapshotBuilder29() : new InsetsSnapshotBuilder()).build();
				}
				int left = windowBounds.left;
				int top = windowBounds.top;
				int right = windowBounds.right;
				int bottom = windowBounds.bottom;
				// Inverted bounds, such as left 100 with right 50, are reported through Logger and
				// the update is skipped.
				if (left <= right) {
					if (top <= bottom) {
						float width = new Rect(left, top, right, bottom).width();
						float height = new Rect(left, top, right, bottom).height();
						float density = context.getResources().getDisplayMetrics().density;
						holder.webView.updateDisplayMetrics(0, width, height, density);
						return;
					}
					Logger.error(ErrorReporter.join(top, bottom, "top must be less than or equal to bottom, top: ", ", bottom: "));
					return;
				}
				Logger.error(ErrorReporter.join(left, right, "Left must be less than or equal to right, left: ", ", right: "));
			}
		} catch (Throwable cause) {
			throw sneakyThrow(cause);
		}
	}

	/**
	 * With no pending cause a close failure propagates; with one, it is attached as suppressed and
	 * swallowed so the original stays primary. A null closeable is ignored.
	 */
	public static final void closeFinally(Closeable closeable, Throwable cause) throws IOException {
		if (closeable != null) {
			if (cause == null) {
				closeable.close();
				return;
			}
			try {
				closeable.close();
			} catch (Throwable closeException) {
				addSuppressedThrowable(cause, closeException);
			}
		}
	}

	/**
	 * Unwraps ContextWrapper layers until an Activity appears; a chain ending in any other context
	 * yields null.
	 */
	public static Activity findActivity(Context context) {
		if (context == null) {
			return null;
		} else if (context instanceof Activity) {
			return (Activity)context;
		} else {
			return context instanceof ContextWrapper wrapper ? findActivity(wrapper.getBaseContext()) : null;
		}
	}

	public static Uri getShareUri(Context context, String filePath) {
		if (filePath.startsWith("content://")) {
			return Uri.parse(filePath);
		}
		if (filePath.startsWith("file://")) {
			filePath = Uri.parse(filePath).getPath();
			if (filePath == null) {
				return null;
			}
		}

		File file = new File(filePath);
		if (file.exists()) {
			try {
				return FileProvider.getUriForFile(context, context.getPackageName() + ".u.fileprovider", file);
			} catch (IllegalArgumentException e) {
				// the file is not covered by the provider, so share a copy from the cache instead
				File cachePath = new File(context.getCacheDir(), "u_share/" + UUID.randomUUID());
				cachePath.mkdirs();
				String fileName = file.getName();
				File tmpFile = new File(cachePath, fileName);
				FileUtils.copyFile(file, tmpFile, 4);
				return FileProvider.getUriForFile(context, context.getPackageName() + ".u.fileprovider", tmpFile);
			}
		}

		return null;
	}

	/**
	 * Returns the frame size in bytes, or -1 unless the top 11 bits (mask -2097152, i.e.
	 * 0xFFE00000) are all set and the version, layer, bitrate and sample-rate fields hold accepted
	 * codes.
	 */
	public static int getMp3FrameLength(int header) {
		if ((header & -2097152) != -2097152) {
			return -1;
		} else {
			int version = header >>> 19 & 3;
			if (version == 1) {
				return -1;
			} else {
				int layer = header >>> 17 & 3;
				if (layer == 0) {
					return -1;
				} else {
					int bitrateIndex = header >>> 12 & 15;
					if (bitrateIndex != 0 && bitrateIndex != 15) {
						int sampleRateIndex = header >>> 10 & 3;
						if (sampleRateIndex == 3) {
							return -1;
						} else {
							int paddingBit = header >>> 9 & 1;
							int sampleRate = MPEG_SAMPLE_RATES[sampleRateIndex];
							if (version == 2) {
								sampleRate /= 2;
							} else if (version == 0) {
								sampleRate /= 4;
							}

							int bitrate;
							// Layer field 3 counts 4-byte slots: version 3, bitrate field 1
							// (32000) at 44100 Hz gives 12*32000/44100 = 8, plus padding 0, times
							// 4 = 32 bytes.
							if (layer == 3) {
								if (version == 3) {
									bitrate = LAYER1_V1_BITRATES[bitrateIndex - 1];
								} else {
									bitrate = LAYER2_V2_BITRATES[bitrateIndex - 1];
								}

								int frameLength = 12 * bitrate / sampleRate + paddingBit;
								return frameLength * 4;
							} else if (version == 3) {
								if (layer == 2) {
									bitrate = LAYER2_V1_BITRATES[bitrateIndex - 1];
								} else {
									bitrate = LAYER3_V1_BITRATES[bitrateIndex - 1];
								}
							} else {
								bitrate = LAYER3_V2_BITRATES[bitrateIndex - 1];
							}

							// Version 3, layer field 1, bitrate field 9 (128000) at 44100 Hz gives
							// 1152*128000/(8*44100) = 417, or 418 with padding; the largest
							// product, 1152*384000, fits in an int.
							int samplesPerFrame = version == 3 ? 1152 : (layer == 1 ? 576 : 1152);
							return samplesPerFrame * bitrate / (8 * sampleRate) + paddingBit;
						}
					} else {
						return -1;
					}
				}
			}
		}
	}

	/**
	 * Uses the first track whose MIME type starts with "image/"; a missing rotation key means 0,
	 * and 90 or 270 swap the raw sides, so 4000x3000 at 90 is stored as 3000x4000. Without an
	 * image track metadata is untouched; exceptions are logged, not thrown.
	 */
	public static void readImageMetadata(ImageMetadata metadata, MediaExtractor extractor) {
		try {
			int trackCount = extractor.getTrackCount();
			int rotation = 0;
			int i = 0;

			while (i < trackCount) {
				MediaFormat format = extractor.getTrackFormat(i);
				String mime = format.getString("mime");
				if (mime == null || !mime.startsWith("image/")) {
					++i;
					continue;
				}

				if (format.containsKey("rotation-degrees")) {
					rotation = format.getInteger("rotation-degrees");
				}

				int width = metadata.rawWidth;
				int height = metadata.rawHeight;
				int swap;
				if (rotation == 90 || rotation == 270) {
					swap = width;
					width = height;
					height = swap;
				}

				metadata.width = width;
				metadata.height = height;
				metadata.rotation = rotation;
				break;
			}

		} catch (Exception e) {
			Log.e("MediaMetadataReader", "Failed to decode HEIF image using MediaExtractor", e);
		}
	}

	/**
	 * Only kotlin.Function objects can match. Unrecognised subtypes get -1, which never equals a
	 * non-negative arity.
	 */
	public static boolean isFunctionOfArity(int arity, Object obj) {
		int actualArity;
		if (obj instanceof Function) {
			switch (obj) {
				case TimedSource f2 -> actualArity = f2.getSize();
				case Task f2 -> actualArity = 0;
				case SuspendBlock f2 -> actualArity = 1;
				case FoldOperation f2 -> actualArity = 2;
				default -> actualArity = -1;
			}

			return actualArity == arity;
		} else {
			return false;
		}
	}

	/**
	 * Already wrapped refs come back unchanged, so repeated calls never nest wrappers.
	 */
	public static FunctionRef ensureSerializable(FunctionRef ref) {
		if (ref instanceof WrappedFunctionRef) {
			return ref;
		} else if (ref instanceof SerializableFunctionRef) {
			return ref;
		} else {
			return ref instanceof Serializable ? new SerializableFunctionRef(ref) : new WrappedFunctionRef(ref);
		}
	}

	@Override
	public String toString() {
		// kind is always 8, so this prints getValue(), which must not be null.
		switch (this.kind) {
			case 8:
				return this.getValue().toString();
			default:
				return super.toString();
		}
	}

	public abstract Object getValue();

	/**
	 * The no-elements marker means nothing was installed, so there is nothing to restore.
	 */
	public static final void restoreThreadContext(CoroutineContext context, Object value) {
		if (value != NO_THREAD_ELEMENTS_MARKER) {
			if (!(value instanceof ThreadContextState)) {
				context.fold(null, ThreadContextFolds.RESTORE);
				Unreachable.fail();
				return;
			}

			StackFrame[] frames = ((ThreadContextState)value).frames;
			int i = frames.length - 1;
			if (i >= 0) {
				StackFrame lastFrame = frames[i];
				throw null;
			}
		}

	}

	public static final Object threadContextElements(CoroutineContext coroutineContext) {
		return coroutineContext.fold(0, ThreadContextFolds.COUNT);
	}

	/**
	 * A null value is replaced by the element count. Zero returns the marker without folding;
	 * otherwise a ThreadContextState of that size is folded through the context and the fold
	 * result returned.
	 */
	public static final Object updateThreadContext(CoroutineContext coroutineContext, Object value) {
		if (value == null) {
			value = threadContextElements(coroutineContext);
		}

		// Integer.valueOf caches small values, so a boxed 0 is this same instance.
		if (value == Integer.valueOf(0)) {
			return NO_THREAD_ELEMENTS_MARKER;
		} else if (value instanceof Integer) {
			return coroutineContext.fold(new ThreadContextState(((Number)value).intValue(), coroutineContext), ThreadContextFolds.UPDATE);
		} else {
			Unreachable.fail();
			return null;
		}
	}

	/**
	 * Uses the context's ExceptionHandler when present; otherwise, or if it throws, the exception
	 * goes to handleUncaught, wrapped with the original suppressed when the handler failed
	 * differently.
	 */
	public static final void handleCoroutineException(CoroutineContext context, Throwable exception) {
		try {
			ExceptionHandler handler = (ExceptionHandler)context.get(ExceptionHandler.KEY);
			if (handler != null) {
				handler.handleException(exception);
				return;
			}
		} catch (Throwable handlerException) {
			if (handlerException != exception) {
				RuntimeException wrapped = new RuntimeException("Exception while trying to handle coroutine exception", handlerException);
				addSuppressedThrowable(wrapped, exception);
				exception = wrapped;
			}
		}

		CoroutineExceptionHelper.handleUncaught(context, exception);
	}

	/**
	 * Finds element among entries sharing key in a key-sorted list; returns its index, the
	 * negative search result when the key is absent, or -1 when empty.
	 */
	public static final int findIndexOf(SortedKeyList list, Object element, int key) {
		int size = list.size;
		if (size == 0) {
			return -1;
		} else {
			int index;
			try {
				// Arrays shrinking during the read surface as a concurrent modification.
				index = IntArrays.binarySearch(list.keys, size, key);
			} catch (IndexOutOfBoundsException e) {
				throw new ConcurrentModificationException();
			}

			// The search can land anywhere in a run of equal keys, so both sides are scanned. Keys
			// [1,5,5,5,9], values [a,b,c,d,e]: landing on 2 seeking d returns 3; seeking x stops
			// at key 9 (end 4), then at key 1, and returns ~4 = -5.
			if (index >= 0 && !GeneralUtils.equalsNullSafe(element, list.values[index])) {
				int end;
				for(end = index + 1; end < size && list.keys[end] == key; ++end) {
					if (GeneralUtils.equalsNullSafe(element, list.values[end])) {
						return end;
					}
				}

				for(int i = index - 1; i >= 0 && list.keys[i] == key; --i) {
					if (GeneralUtils.equalsNullSafe(element, list.values[i])) {
						return i;
					}
				}

				// the insertion point after the run of equal keys
				return ~end;
			} else {
				return index;
			}
		}
	}

	/**
	 * The closed marker is logged and mapped to null; any other value is cast.
	 */
	public static final Segment toSegment(Object value) {
		if (value == CLOSED_MARKER) {
			Logger.error("Does not contain segment");
			return null;
		} else {
			return (Segment)value;
		}
	}

	public static final boolean isClosedMarker(Object value) {
		return value == CLOSED_MARKER;
	}

	// walks the segment list, appending new segments until one with at least the requested id is found
	public static final Object findSegmentForIndex(long id, SegmentHead start) {
		// Removed segments are passed over even when their id suffices; the result is a live
		// segment or CLOSED_MARKER.
		Segment segment = start;
		SegmentAllocator allocator = SegmentAllocator.INSTANCE;

		while(true) {
			Segment current = segment;
			while (true) {
				long currentId = current.id;
				if (currentId >= id && !current.isRemoved()) {
					return current;
				}

				Object next = UnsafeHolder.UNSAFE.getObjectVolatile(current, AbstractSegment.NEXT_OFFSET);
				if (next == CLOSED_MARKER) {
					return CLOSED_MARKER;
				}

				segment = (Segment)next;
				if (segment != null) {
					break;
				}

				Segment newSegment = (Segment)allocator.createSegment(currentId + 1L, current);
				Unsafe unsafe;
				long offset;
				// On a successful swap a removed current gets remove() and the walk continues from
				// the new segment; a failed swap retries only while next is still null, else the
				// new segment is dropped and next re-read.
				do {
					unsafe = UnsafeHolder.UNSAFE;
					offset = AbstractSegment.NEXT_OFFSET;
					if (unsafe.compareAndSwapObject(current, offset, null, newSegment)) {
						if (current.isRemoved()) {
							current.remove();
						}
						current = newSegment;
						break;
					}
				} while (unsafe.getObjectVolatile(current, offset) == null);
			}
		}
	}

	/**
	 * Binds cancel, ignore and proceed to ClientCertHandler with 0, 1 and 2. The codec comes from
	 * arg's registrar when set, else a new WebViewPigeonCodec; a null arg clears all handlers.
	 */
	public static void setupClientCertChannels(BinaryMessenger binaryMessenger, PigeonProxyApi arg) {
		ProxyApiRegistrar holder;
		MessageCodec codec;
		if (arg != null && (holder = arg.holder) != null) {
			codec = holder.getCodec();
		} else {
			codec = new WebViewPigeonCodec();
		}

		ApiMessageChannel channel = new ApiMessageChannel(binaryMessenger, "com.abandoft.pigeon.webview_all_android.ClientCertRequest.cancel", codec, 3);
		if (arg != null) {
			channel.setMessageHandler(new ClientCertHandler(arg, 0));
		} else {
			channel.setMessageHandler(null);
		}

		channel = new ApiMessageChannel(binaryMessenger, "com.abandoft.pigeon.webview_all_android.ClientCertRequest.ignore", codec, 3);
		if (arg != null) {
			channel.setMessageHandler(new ClientCertHandler(arg, 1));
		} else {
			channel.setMessageHandler(null);
		}

		channel = new ApiMessageChannel(binaryMessenger, "com.abandoft.pigeon.webview_all_android.ClientCertRequest.proceed", codec, 3);
		if (arg != null) {
			channel.setMessageHandler(new ClientCertHandler(arg, 2));
		} else {
			channel.setMessageHandler(null);
		}
	}

	/**
	 * Same scheme for five web-storage channels, numbered 0 to 4 in order.
	 */
	public static void setupWebStorageChannels(BinaryMessenger binaryMessenger, PigeonProxyApi arg) {
		ProxyApiRegistrar holder;
		MessageCodec codec;
		if (arg != null && (holder = arg.holder) != null) {
			codec = holder.getCodec();
		} else {
			codec = new WebViewPigeonCodec();
		}

		ApiMessageChannel channel = new ApiMessageChannel(binaryMessenger, "com.abandoft.pigeon.webview_all_android.WebStorage.forProfile", codec, 3);
		if (arg != null) {
			channel.setMessageHandler(new WebStorageHandler(arg, 0));
		} else {
			channel.setMessageHandler(null);
		}

		channel = new ApiMessageChannel(binaryMessenger, "com.abandoft.pigeon.webview_all_android.WebStorage.instance", codec, 3);
		if (arg != null) {
			channel.setMessageHandler(new WebStorageHandler(arg, 1));
		} else {
			channel.setMessageHandler(null);
		}

		channel = new ApiMessageChannel(binaryMessenger, "com.abandoft.pigeon.webview_all_android.WebStorage.deleteAllData", codec, 3);
		if (arg != null) {
			channel.setMessageHandler(new WebStorageHandler(arg, 2));
		} else {
			channel.setMessageHandler(null);
		}

		channel = new ApiMessageChannel(binaryMessenger, "com.abandoft.pigeon.webview_all_android.WebStorage.deleteBrowsingData", codec, 3);
		if (arg != null) {
			channel.setMessageHandler(new WebStorageHandler(arg, 3));
		} else {
			channel.setMessageHandler(null);
		}

		channel = new ApiMessageChannel(binaryMessenger, "com.abandoft.pigeon.webview_all_android.WebStorage.deleteBrowsingDataForSite", codec, 3);
		if (arg != null) {
			channel.setMessageHandler(new WebStorageHandler(arg, 4));
		} else {
			channel.setMessageHandler(null);
		}
	}

	/**
	 * Formats length elements from array[offset] as "[a, b]", or "[]" for length 0; the container
	 * itself prints "(this Collection)" so a self-containing collection cannot recurse endlessly.
	 */
	public static final String toStringSubarray(Object[] array, int offset, int length, Collection<?> container) {
		StringBuilder sb = new StringBuilder(length * 3 + 2);
		sb.append("[");
		int i = 0;

		for(int count = length; i < count; ++i) {
			if (i > 0) {
				sb.append(", ");
			}

			Object element = array[offset + i];
			if (element == container) {
				sb.append("(this Collection)");
			} else {
				sb.append(element);
			}
		}

		sb.append("]");
		return sb.toString();
	}
}

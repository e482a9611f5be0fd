/*
 * Holds one decoded event, made of an error code, a timestamp, optional info and error, a
 * type-dependent payload and the type, and rebuilds it from a Bundle. fromBundle reads the keys
 * built in the static block and fills in defaults. It then decodes the payload by type: none, a
 * single item, a list of items read through a binder, or nothing for video. Unrecognised types log
 * a warning and yield null.
 */
package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;

import java.util.List;

public final class ParcelableEvent {
    public static final int TYPE_IMAGE_INFO = 1;
    public static final int TYPE_IMAGE = 2;
    public static final int TYPE_IMAGES = 3;
    public static final int TYPE_VIDEO = 4;

    public static final String FIELD_ERROR_CODE;

    public static final String FIELD_TIMESTAMP_MS;
    public static final String FIELD_INFO;
    public static final String FIELD_PAYLOAD;

    public static final String FIELD_TYPE;
    public static final String FIELD_ERROR;

    public final int errorCode;
    public final long timestampMs;
    public final EventInfo info;
    public final EventError error;
    public final Object payload;
    public final int type;

    static {
        String ignored = SystemInfo.description;
        // Base-36 conversion of 0 through 5 yields the keys "0" to "5".
        FIELD_ERROR_CODE = Integer.toString(0, 36);
        FIELD_TIMESTAMP_MS = Integer.toString(1, 36);
        FIELD_INFO = Integer.toString(2, 36);
        FIELD_PAYLOAD = Integer.toString(3, 36);

        FIELD_TYPE = Integer.toString(4, 36);
        FIELD_ERROR = Integer.toString(5, 36);
    }

    public ParcelableEvent(int errorCode, long timestampMs, EventInfo info, EventError error, Object payload, int type) {
        this.errorCode = errorCode;
        this.timestampMs = timestampMs;
        this.info = info;
        this.error = error;
        this.payload = payload;
        this.type = type;
    }

    public static ParcelableEvent fromBundle(int num, Bundle v) {
        int errorCode = v.getInt(ParcelableEvent.FIELD_ERROR_CODE, 0);
        // A missing timestamp falls back to the current elapsedRealtime, so the decoding time
        // stands in for the event time.
        long timestampMs = v.getLong(ParcelableEvent.FIELD_TIMESTAMP_MS, SystemClock.elapsedRealtime());
        Bundle infoBundle = v.getBundle(ParcelableEvent.FIELD_INFO);
        EventInfo info;
        if (infoBundle == null) {
            info = null;
        } else {
            info = EventInfo.fromBundle(infoBundle);
        }
        Bundle errorBundle = v.getBundle(ParcelableEvent.FIELD_ERROR);
        EventError error;
        if (errorBundle != null) {
            error = EventError.fromBundle(errorBundle);
        } else {
            // With no error bundle, a non-zero error code alone still produces an EventError; zero
            // means no error.
            if (errorCode != 0) {
                error = new EventError(errorCode);
            } else {
                error = null;
            }
        }
        // getInt returns 0 when the type key is absent, which matches no type constant and so ends
        // in the null return below.
        int type = v.getInt(FIELD_TYPE);
        Object payload = null;

        if (type == TYPE_IMAGE_INFO) {
            // No payload for this type.
        } else if (type != TYPE_IMAGE) {
            if (type == TYPE_IMAGES) {
                IBinder binder = v.getBinder(FIELD_PAYLOAD);

                if (binder != null) {
                    List<Bundle> bundles = BinderBundleList.read(binder);
                    // Each bundle read through the binder is decoded as a single item with the
                    // same num. A null entry throws a NullPointerException at getClass, and a
                    // missing binder leaves the payload null.
                    ImmutableListBuilder builder = new ImmutableListBuilder(4);

                    for (int index = 0; index < bundles.size(); ++index) {
                        Bundle bundle = bundles.get(index);

                        bundle.getClass();
                        builder.add(EventItem.fromBundle(num, bundle));
                    }
                    payload = builder.build();
                }
            } else if (type != TYPE_VIDEO) {
                MiscUtil.logWarning("ParcelableEvent", "Unknown value type: " + type);
                return null;
            }
        } else {
            Bundle bundle = v.getBundle(FIELD_PAYLOAD);

            if (bundle != null) {
                // A type-2 event with no payload bundle is still returned, with a null payload.
                payload = EventItem.fromBundle(num, bundle);
            }
        }
        return new ParcelableEvent(errorCode, timestampMs, info, error, payload, type);
    }
}

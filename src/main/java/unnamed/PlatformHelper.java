/*
 * Static helpers around Android platform APIs: picture-in-picture entry and updates, notification
 * flags, media log session ids, DRM queries, telephony callbacks, EDID audio descriptor parsing,
 * sampled and EXIF-rotated bitmap decoding, and conversion of a Location into a map. The methods
 * are independent and share no state. Several of them gate their platform calls on
 * Build.VERSION.SDK_INT or on a package feature.
 */
package unnamed;

import android.app.Activity;
import android.app.Notification;
import android.app.PictureInPictureParams;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.location.Location;
import android.media.AudioDescriptor;
import android.media.ExifInterface;
import android.media.MediaDrm;
import android.media.MediaFormat;
import android.media.metrics.LogSessionId;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Rational;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.TreeSet;

import kotlin.Result;
import kotlin.ResultKt;

public abstract class PlatformHelper {

    public static boolean enterPictureInPicture(final Activity activity, final double aspectRatio) {
        if (activity == null) {
            return false;
        }
        // Picture-in-picture needs API 26 or later and the device feature; without both the method
        // returns false and the activity's mode is left alone.
        boolean hasPipFeature = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                activity.getPackageManager().hasSystemFeature("android.software.picture_in_picture");
        if (!hasPipFeature) {
            return false;
        }

        // Math.abs(x) <= Double.MAX_VALUE rejects NaN and infinities, and any value not strictly
        // between 0.42 and 2.38 falls back to 16:9.
        double actualAspectRatio = Math.abs(aspectRatio) <= Double.MAX_VALUE && aspectRatio > 0.42 && aspectRatio < 2.38
                ? aspectRatio
                : 16.0 / 9.0;

        // The ratio is turned into truncated thousandths: 1.5 gives 1500/1000, and the 16:9
        // fallback gives 1777/1000.
        PictureInPictureParams params = PictureInPictureBuilder.create()
                .setAspectRatio(new Rational((int)(actualAspectRatio * 1000), 1000))
                .build();
        Object result;
        // Any throwable from the platform call becomes a Result failure, which the return maps to
        // false instead of rethrowing.
        try {
            result = activity.enterPictureInPictureMode(params);
        } catch (Throwable e) {
            result = ResultKt.createFailure(e);
        }
        return (Boolean) (result instanceof Result.Failure ? Boolean.FALSE : result);
    }


    public static void disableAuthRequired(Notification.Action.Builder builder) {
        builder.setAuthenticationRequired(false);
    }

    public static void setForegroundBehavior(Notification.Builder builder, int behavior) {
        builder.setForegroundServiceBehavior(behavior);
    }

    public static void updatePictureInPicture(Activity activity, boolean autoEnter, double aspectRatio) {
        if (activity == null) return;

        boolean hasPip =
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                activity.getPackageManager().hasSystemFeature("android.software.picture_in_picture");

        // Unlike enterPictureInPicture, this needs API 31, because auto-enter and seamless resize
        // are set on the params.
        if (hasPip && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            double actualAspectRatio = Math.abs(aspectRatio) <= Double.MAX_VALUE && aspectRatio > 0.42
                    && aspectRatio < 2.38 ? aspectRatio : 16.0 / 9.0;
            try {
                activity.setPictureInPictureParams(
                        PictureInPictureBuilder.create()
                                .setAspectRatio(new Rational((int)(actualAspectRatio * 1000.0), 1000))
                                .setAutoEnterEnabled(autoEnter)
                                .setSeamlessResizeEnabled(true)
                                .build()
                );
            } catch (Throwable e) {
                // The failure is wrapped and dropped, so the caller gets no sign that the params
                // were not applied.
                ResultKt.createFailure(e);
            }
        }
    }

    public static void setDrmLogSessionId(
            MediaDrm drm, byte[] sessionId, AnalyticsSession analyticsSession) {
        LogSessionId logSessionId = analyticsSession.getSessionId();
        // When the session has no log id, the DRM playback component is left untouched.
        if (!logSessionId.equals(LogSessionId.LOG_SESSION_ID_NONE)) {
            drm.getPlaybackComponent(sessionId).setLogSessionId(logSessionId);
        }
    }

    public static void setMediaFormatLogSessionId(
            ActivityBindingWrapper formatHolder, AnalyticsSession analyticsSession) {
        LogSessionId logSessionId = analyticsSession.getSessionId();
        // Only a real log id is copied into the MediaFormat, in its string form.
        if (!logSessionId.equals(LogSessionId.LOG_SESSION_ID_NONE)) {
            ((MediaFormat) formatHolder.format)
                    .setString(MediaFormat.LOG_SESSION_ID, logSessionId.getStringId());
        }
    }

    public static void setMediaButtonReceiver(ResultSink sink, ComponentName mediaButtonReceiverComponent) {
        try {
            ((SessionHolder) sink.first).session.setMediaButtonBroadcastReceiver(mediaButtonReceiverComponent);
        } catch (IllegalArgumentException e) {
            // The exception is rethrown on every device except when Build.MANUFACTURER equals the
            // one vendor string checked here; in that case it is only logged.
            if (!Build.MANUFACTURER.equals("motorola")) {
                throw e;
            }
            MiscUtil.logErrorWithCause("MediaSessionLegacyStub", "caught IllegalArgumentException on a motorola device when attempting to set the media button broadcast receiver. See https://github.com/androidx/media/issues/1730 for details.", e);
        }
    }

    public static boolean requiresSecureDecoder(
            MediaDrm mediaDrm, String mimeType, int securityLevelRoot) {
        return mediaDrm.requiresSecureDecoder(mimeType, securityLevelRoot);
    }

    public static void listenTelephonyState(Context c, PhoneStateSink phoneStateSink) {
        try {
            // requireNonNull turns a missing telephony service into an exception, which the catch
            // below handles.
            final TelephonyManager telephonyManager = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
            Objects.requireNonNull(telephonyManager);
            final var callback = new TelephonyCallbackImpl(phoneStateSink);
            telephonyManager.registerTelephonyCallback(phoneStateSink.executor, callback);
            telephonyManager.unregisterTelephonyCallback(callback);
        } catch (RuntimeException e) {
            // Any runtime failure during lookup or registration is reported to the sink as error
            // code 5 rather than thrown.
            phoneStateSink.reportError(5);
        }
    }

    public static ImmutableList parseAudioChannels(
            List audioDescriptors) {
        // Before API 31, or with no descriptor list, the result is empty.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || audioDescriptors == null) {
            return ImmutableList.EMPTY;
        }

        // A reverse-ordered TreeSet drops duplicate masks and yields them from largest to
        // smallest.
        TreeSet<Integer> encodings = new TreeSet<>(Comparator.comparing((Integer x) -> x).reversed());
        for (Object audioDescriptor : audioDescriptors) {
            AudioDescriptor platformDescriptor = EventRouter.toAudioDescriptor(audioDescriptor);
            // Only descriptors in the EDID standard are used; all others are skipped silently.
            if (platformDescriptor.getStandard() != AudioDescriptor.STANDARD_EDID) {
                continue;
            }
            byte[] sad = platformDescriptor.getDescriptor();
            if (sad.length != 3) {
                MiscUtil.logWarning("AudioDescriptorUtil", "Invalid SAD length: " + sad.length);
                continue;
            }
            // Bits 6 to 3 of the first SAD byte hold the format code, and bits 2 to 0 hold the
            // channel count minus one: a first byte of 0x0F gives code 1 and 8 channels.
            byte audioFormat = (byte) ((sad[0] >> 3) & 0xF);
            if (audioFormat != 1) {
                continue;
            }
            byte maxNumberOfChannels = (byte) ((sad[0] & 0x7) + 1);
            int channelMask = Util.channelMask(maxNumberOfChannels);
            encodings.add(channelMask);
        }
        return ImmutableList.copyOf(encodings);
    }

    public static Bitmap decodeSampledBitmap(byte[] data, int length, int maxBitmapSize) throws IOException {
        // A maxBitmapSize of -1 means no limit, so options stays null and the image decodes at
        // full size.
        BitmapFactory.Options options = maxBitmapSize != -1 ? new BitmapFactory.Options() : null;
        if (options != null) {
            // This first decode reads only the dimensions, so the sample size can be chosen before
            // any pixels are allocated.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, length, options);
            int actualMaxSide = Math.max(options.outWidth, options.outHeight);
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            // inSampleSize doubles until the halved longest side no longer exceeds the limit: a
            // 4000-pixel side with a limit of 1000 goes to 2000 and then 1000, giving an
            // inSampleSize of 4.
            while (actualMaxSide > maxBitmapSize) {
                options.inSampleSize *= 2;
                actualMaxSide /= 2;
            }
        }

        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, length, options);
        if (options != null) {
            options.inSampleSize = 1;
        }

        // A null bitmap means the bytes could not be decoded, and it is reported as a
        // ParserException.
        if (bitmap == null) {
            throw ParserException.wrap(new IllegalStateException(), "Could not decode image data");
        } else {
            int orientation = 1;

            // The EXIF orientation is read from the same bytes; a missing tag defaults to 1, and
            // an IOException from the reader propagates to the caller.
            try (InputStream inputStream = new ByteArrayInputStream(data)) {
                orientation = new ExifInterface(inputStream).getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
            }

            int rotation = 0;
            // Values outside 3 to 8, including the default 1, leave rotation at 0, and the decoded
            // bitmap is returned as is.
            switch (orientation) {
                case 3:
                case 4:
                    rotation = 180;
                    break;
                case 5:
                case 8:
                    rotation = 270;
                    break;
                case 6:
                case 7:
                    rotation = 90;
            }

            if (rotation != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate((float)rotation);
                // Rotation builds a new bitmap from the full source area, with filtering off.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
            }

            return bitmap;
        }
    }

    public static Bitmap asShareableBitmap(Bitmap bitmap) {
        // Before API 31 the bitmap is returned unchanged.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? bitmap.asShared() : bitmap;
    }

    public static LinkedHashMap locationToMap(Location location) {
        KeyValuePair[] entries = new KeyValuePair[8];
        entries[0] = new KeyValuePair("latitude", Double.valueOf(location.getLatitude()));
        entries[1] = new KeyValuePair("longitude", Double.valueOf(location.getLongitude()));
        entries[2] = new KeyValuePair("time", Long.valueOf(location.getTime()));
        // Readings the location lacks are stored as null values rather than being left out of the
        // entries array.
        entries[3] = new KeyValuePair("accuracy", location.hasAccuracy() ? Double.valueOf(location.getAccuracy()) : null);
        entries[4] = new KeyValuePair("altitude", location.hasAltitude() ? Double.valueOf(location.getAltitude()) : null);
        entries[5] = new KeyValuePair("heading", location.hasBearing() ? Double.valueOf(location.getBearing()) : null);
        entries[6] = new KeyValuePair("speed", location.hasSpeed() ? Double.valueOf(location.getSpeed()) : null);
        entries[7] = new KeyValuePair("source", location.getProvider());
        LinkedHashMap data = MapFactory.of(entries);

        // The accuracy keys are added only on API 26 or later, and only when the location reports
        // them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (location.hasVerticalAccuracy()) {
                data.put("altitudeAccuracy", Double.valueOf(location.getVerticalAccuracyMeters()));
            }
            if (location.hasBearingAccuracy()) {
                data.put("headingAccuracy", Double.valueOf(location.getBearingAccuracyDegrees()));
            }
            if (location.hasSpeedAccuracy()) {
                data.put("speedAccuracy", Double.valueOf(location.getSpeedAccuracyMetersPerSecond()));
            }
        }

        // isMock is used from API 31 and isFromMockProvider below it; either way the mocked key is
        // set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            data.put("mocked", Boolean.valueOf(location.isMock()));
        } else {
            data.put("mocked", Boolean.valueOf(location.isFromMockProvider()));
        }
        return data;
    }
}

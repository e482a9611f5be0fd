/*
 * Exercises static helpers of PlatformHelper under Robolectric. The helpers read channel masks out
 * of EDID short audio descriptors, pass a media metrics log session id to a codec format and to
 * DRM, and set a media session's button receiver. Others report the telephony network type and
 * decode a downsampled, EXIF-rotated bitmap. Each test builds its own inputs, from hand-made
 * descriptor bytes to a JPEG written by ImageIO with an orientation segment spliced in, and sets
 * shadow state such as the telephony display info or the build manufacturer.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.media.AudioDescriptor;
import android.media.AudioFormat;
import android.media.MediaDrm;
import android.media.MediaFormat;
import android.media.metrics.LogSessionId;
import android.media.session.MediaSession;
import android.telephony.TelephonyDisplayInfo;
import android.telephony.TelephonyManager;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.UUID;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class PlatformHelperTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Cuts each int to its low eight bits and wraps the bytes as one EDID descriptor with
     * encapsulation type 0.
     */
    private static AudioDescriptor edid(int... shortAudioDescriptor) {
        byte[] bytes = new byte[shortAudioDescriptor.length];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) shortAudioDescriptor[i];
        }
        return new AudioDescriptor(AudioDescriptor.STANDARD_EDID, 0, bytes);
    }

    @Test
    public void parseAudioChannelsGivesTheLpcmChannelMasksLargestFirst() {
        // Byte 0: format code in bits 6-3 (1 is LPCM), channels minus one in bits 2-0.
        List<AudioDescriptor> descriptors = List.of(
                edid(1 << 3 | 1, 0x07, 0x07),
                edid(1 << 3 | 7, 0x07, 0x07),
                edid(1 << 3 | 1, 0x7F, 0x07),
                edid(2 << 3 | 5, 0x07, 0x50),
                edid(1 << 3 | 5, 0x07),
                new AudioDescriptor(AudioDescriptor.STANDARD_SADB, 0, new byte[] {1 << 3 | 5, 0x07, 0x07}));

        // The stereo mask appears once though two descriptors give it, and the eight-channel mask
        // comes first; null yields an empty list.
        assertEquals(List.of(AudioFormat.CHANNEL_OUT_7POINT1_SURROUND, AudioFormat.CHANNEL_OUT_STEREO),
                PlatformHelper.parseAudioChannels(descriptors));
        assertTrue(PlatformHelper.parseAudioChannels(null).isEmpty());
    }

    @Test
    public void logSessionIdGoesToTheCodecFormatAndTheDrmUnlessItIsNone() throws Exception {
        MediaFormat format = new MediaFormat();
        AnalyticsSession none = new AnalyticsSession(LogSessionId.LOG_SESSION_ID_NONE);
        // The none id adds no key to the format, while a real id is stored under LOG_SESSION_ID as
        // its string.
        PlatformHelper.setMediaFormatLogSessionId(new ActivityBindingWrapper(format), none);
        assertFalse(format.containsKey(MediaFormat.LOG_SESSION_ID));
        PlatformHelper.setMediaFormatLogSessionId(new ActivityBindingWrapper(format), new AnalyticsSession(new LogSessionId("4f2a")));
        assertEquals("4f2a", format.getString(MediaFormat.LOG_SESSION_ID));

        // The none id leaves the DRM alone; Robolectric's MediaDrm has no secure decoders.
        PlatformHelper.setDrmLogSessionId(null, new byte[] {1}, none);
        MediaDrm drm = new MediaDrm(UUID.fromString("edef8ba9-79d6-4ace-a3c8-27dcd51d21ed"));
        assertFalse(PlatformHelper.requiresSecureDecoder(drm, "video/avc", MediaDrm.SECURITY_LEVEL_HW_SECURE_ALL));
    }

    @Test
    public void mediaButtonReceiverIsSetAndOnlyMotorolaSwallowsARefusal() {
        SessionHolder holder = new SessionHolder();
        holder.session = new MediaSession(app, "u");
        ResultSink sessionPair = new ResultSink(holder, null);
        // A receiver in the app's own package is accepted without an exception.
        PlatformHelper.setMediaButtonReceiver(sessionPair, new ComponentName(app, "unnamed.MediaButtonReceiver"));

        // The platform refuses a receiver of another package.
        ComponentName foreign = new ComponentName("com.example.other", "com.example.other.Receiver");
        assertThrows(IllegalArgumentException.class, () -> PlatformHelper.setMediaButtonReceiver(sessionPair, foreign));
        // After the build's manufacturer is changed, the same refusal no longer throws and instead
        // leaves exactly one log entry under the tag MediaSessionLegacyStub.
        ShadowBuild.setManufacturer("motorola");
        PlatformHelper.setMediaButtonReceiver(sessionPair, foreign);
        assertEquals(1, ShadowLog.getLogsForTag("MediaSessionLegacyStub").size());
    }

    @Test
    public void telephonyStateGivesFiveGNonStandaloneFromTheDisplayInfoAndElseFourG() {
        // Runnable::run makes the sink's executor run callbacks at once on the calling thread, so
        // networkType is already set when each assert runs.
        PhoneStateSink sink = new PhoneStateSink(Runnable::run);
        ShadowTelephonyManager telephony = shadowOf(app.getSystemService(TelephonyManager.class));
        // LTE with the NR non-standalone override gives 10; the same sink then gets 5 for LTE with
        // the carrier aggregation override, each listen call overwriting the last value.
        telephony.setTelephonyDisplayInfo(ShadowTelephonyManager.createTelephonyDisplayInfo(
                TelephonyManager.NETWORK_TYPE_LTE, TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_NSA));
        PlatformHelper.listenTelephonyState(app, sink);
        assertEquals(10, sink.networkType);

        telephony.setTelephonyDisplayInfo(ShadowTelephonyManager.createTelephonyDisplayInfo(
                TelephonyManager.NETWORK_TYPE_LTE, TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_LTE_CA));
        PlatformHelper.listenTelephonyState(app, sink);
        assertEquals(5, sink.networkType);

        PhoneStateSink noTelephony = new PhoneStateSink(Runnable::run);
        // A context whose telephony service is null still reports 5 rather than failing.
        PlatformHelper.listenTelephonyState(new ContextWrapper(app) {
            @Override
            public Object getSystemService(String name) {
                return Context.TELEPHONY_SERVICE.equals(name) ? null : super.getSystemService(name);
            }
        }, noTelephony);
        assertEquals(5, noTelephony.networkType);
    }

    @Test
    public void decodeSampledBitmapHalvesALargeImageToTheMaximumAndTurnsItByItsExifOrientation() throws Exception {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A black 400x200 JPEG; plain has no EXIF segment, so it keeps its orientation.
        ImageIO.write(new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        byte[] plain = jpeg.toByteArray();
        // An APP1 segment with a big-endian TIFF directory of one entry: Orientation (0x0112), SHORT, 6 (turn by 90).
        byte[] app1 = {(byte) 0xFF, (byte) 0xE1, 0, 34, 'E', 'x', 'i', 'f', 0, 0, 'M', 'M', 0, 42, 0, 0, 0, 8,
                0, 1, 0x01, 0x12, 0, 3, 0, 0, 0, 1, 0, 6, 0, 0, 0, 0, 0, 0};
        ByteArrayOutputStream rotated = new ByteArrayOutputStream();
        // The segment goes right after the two-byte start-of-image marker. Its length 34 counts
        // its own two bytes, the six-byte Exif header, the eight-byte TIFF header, the two-byte
        // entry count, the twelve-byte entry and the four-byte zero next-directory offset.
        rotated.write(plain, 0, 2);
        rotated.write(app1);
        rotated.write(plain, 2, plain.length - 2);
        byte[] data = rotated.toByteArray();

        // With a maximum of 100 the size halves twice, 400x200 to 200x100 to 100x50, and the
        // 90-degree turn makes it 50x100; a maximum of -1 decodes at full size.
        Bitmap bitmap = PlatformHelper.decodeSampledBitmap(data, data.length, 100);
        assertEquals(List.of(50, 100), List.of(bitmap.getWidth(), bitmap.getHeight()));
        bitmap = PlatformHelper.decodeSampledBitmap(plain, plain.length, -1);
        assertEquals(List.of(400, 200), List.of(bitmap.getWidth(), bitmap.getHeight()));
    }
}

package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.Ndef;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.os.Looper;

import java.util.List;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNfcAdapter;

import dartside.DartSide;
import dartside.Json;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TagDiscoveryCallbackTest.IsoDepFromTheTag.class)
public class TagDiscoveryCallbackTest {

    /** IsoDep reads its bytes from the tag, as on a device (Robolectric's IsoDep has none). */
    @Implements(IsoDep.class)
    public static class IsoDepFromTheTag {
    }

    @Test
    public void tagsFoundInReaderModeReachDartWithHandlesFromOne() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        HostActivity activity = Robolectric.buildActivity(HostActivity.class, launch).setup().get();
        DartSide dart = new DartSide(activity.getFlutterEngine().getDartExecutor());
        List<Object> events = dart.listen("u/nfc/tags");
        assertEquals("null", dart.call("u/nfc", "start", null).toString());
        ShadowNfcAdapter adapter = shadowOf(NfcAdapter.getDefaultAdapter(activity));
        assertTrue(adapter.isInReaderMode());

        Bundle ndef = new Bundle();
        ndef.putParcelable(Ndef.EXTRA_NDEF_MSG, new NdefMessage(NdefRecord.createMime("text/plain", new byte[]{'h', 'i'})));
        ndef.putInt(Ndef.EXTRA_NDEF_MAXLENGTH, 137);
        ndef.putInt(Ndef.EXTRA_NDEF_CARDSTATE, Ndef.NDEF_MODE_READ_WRITE);
        adapter.dispatchTagDiscovered(Tag.createMockTag(new byte[]{4, 1}, new int[]{TagTechnology.NFC_A, TagTechnology.NDEF},
                new Bundle[]{new Bundle(), ndef}, 0));
        Bundle isoDep = new Bundle();
        isoDep.putByteArray(IsoDep.EXTRA_HIST_BYTES, new byte[]{(byte) 0x80});
        adapter.dispatchTagDiscovered(Tag.createMockTag(new byte[]{4, 2}, new int[]{TagTechnology.ISO_DEP, TagTechnology.NDEF_FORMATABLE},
                new Bundle[]{isoDep, new Bundle()}, 0));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("{\"handle\":1,\"historicalBytes\":null,\"id\":\"0x0401\",\"ndef\":[{\"payload\":\"0x6869\",\"id\":\"0x\",\"type\":"
                + "\"0x746578742f706c61696e\",\"tnf\":2}],\"ndefFormatable\":false,\"ndefMaxSize\":137,\"ndefWritable\":true,\"techs\":[\"NfcA\",\"Ndef\"]}",
                Json.print(new TreeMap<>((java.util.Map<?, ?>) events.get(0))));
        assertEquals("{\"handle\":2,\"historicalBytes\":\"0x80\",\"id\":\"0x0402\",\"ndef\":null,\"ndefFormatable\":true,\"ndefMaxSize\":0,"
                + "\"ndefWritable\":false,\"techs\":[\"IsoDep\",\"NdefFormatable\"]}", Json.print(new TreeMap<>((java.util.Map<?, ?>) events.get(1))));
        dart.call("u/nfc", "stop", null);
        assertFalse(adapter.isInReaderMode());
    }
}

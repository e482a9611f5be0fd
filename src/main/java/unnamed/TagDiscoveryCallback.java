package unnamed;

import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;

import java.util.ArrayList;
import java.util.Map;

import kotlin.text.StringsKt;

public final class TagDiscoveryCallback implements NfcAdapter.ReaderCallback {

    public final NfcPlugin plugin;

    public TagDiscoveryCallback(NfcPlugin plugin) {
        this.plugin = plugin;
    }

    @Override // android.nfc.NfcAdapter.ReaderCallback
    public final void onTagDiscovered(Tag tag) {
        Map map;
        Tag tag2 = tag;
        NfcPlugin nfcPlugin = this.plugin;
        // Handles start at 1 and grow by one per tag. The tag is stored before the event is
        // posted, so the handle already resolves when the map arrives.
        int incrementAndGet = nfcPlugin.tagCounter.incrementAndGet();
        nfcPlugin.tags.put(incrementAndGet, tag2);
        Ndef ndef = Ndef.get(tag2);
        KeyValuePair[] keyValuePairArr = new KeyValuePair[8];
        keyValuePairArr[0] = new KeyValuePair("handle", Integer.valueOf(incrementAndGet));
        keyValuePairArr[1] = new KeyValuePair("id", tag2.getId());
        byte[] bArr = null;
        String[] techList = tag.getTechList();
        ArrayList arrayList = new ArrayList(techList.length);
        for (String str : techList) {
            // Keeps only the simple class name, so android.nfc.tech.NfcA becomes NfcA.
            arrayList.add(StringsKt.substringAfterLast(str, '.', str));
        }
        keyValuePairArr[2] = new KeyValuePair("techs", arrayList);
        NdefMessage cachedNdefMessage;
        // This is null when the tag lacks NDEF support or has no cached message; ndefWritable and
        // ndefMaxSize then fall back to false and 0.
        keyValuePairArr[3] = new KeyValuePair("ndef", (ndef == null || (cachedNdefMessage = ndef.getCachedNdefMessage()) == null) ? null : NfcPlugin.ndefToList(cachedNdefMessage));
        keyValuePairArr[4] = new KeyValuePair("ndefWritable", Boolean.valueOf(ndef != null ? ndef.isWritable() : false));
        keyValuePairArr[5] = new KeyValuePair("ndefMaxSize", Integer.valueOf(ndef != null ? ndef.getMaxSize() : 0));
        keyValuePairArr[6] = new KeyValuePair("ndefFormatable", Boolean.valueOf(NdefFormatable.get(tag2) != null));
        IsoDep isoDep = IsoDep.get(tag2);
        // Historical bytes exist only for NfcA tags and the higher-layer response only for NfcB;
        // with neither, the value stays null.
        if (isoDep != null) {
            bArr = isoDep.getHistoricalBytes();
            if (bArr == null) {
                bArr = isoDep.getHiLayerResponse();
            }
        }
        keyValuePairArr[7] = new KeyValuePair("historicalBytes", bArr);
        map = MapFactory.of(keyValuePairArr);
        // The reader callback runs on its own thread, so the map is posted to the plugin's handler
        // and delivered on that handler's thread.
        nfcPlugin.handler.post(new PluginEventTask(nfcPlugin, map, 1));
    }
}

/*
 * Handles each NFC tag the adapter reports: it stores the Tag in the plugin under a new integer
 * handle, gathers its id, tech names, NDEF details and ISO-DEP historical bytes into an
 * eight-entry map, and posts that map to the plugin's handler wrapped in a PluginEventTask.
 */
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
        NfcPlugin nfcPlugin = this.plugin;
        // incrementAndGet gives every discovery a new handle, even when the same physical tag is
        // seen again.
        int handle = nfcPlugin.tagCounter.incrementAndGet();
        nfcPlugin.tags.put(handle, tag);
        Ndef ndef = Ndef.get(tag);
        KeyValuePair[] entries = new KeyValuePair[8];
        entries[0] = new KeyValuePair("handle", Integer.valueOf(handle));
        entries[1] = new KeyValuePair("id", tag.getId());
        byte[] historicalBytes = null;
        String[] techList = tag.getTechList();
        ArrayList techs = new ArrayList(techList.length);
        // Keeps only the text after the last dot, for example android.nfc.tech.NfcA becomes NfcA,
        // and a name without a dot stays whole.
        for (String tech : techList) {
            techs.add(StringsKt.substringAfterLast(tech, '.', tech));
        }
        entries[2] = new KeyValuePair("techs", techs);
        NdefMessage cachedNdefMessage;
        // ndef is null when the tag has no NDEF tech or no cached message; without NDEF, writable
        // and max size default to false and 0.
        entries[3] = new KeyValuePair("ndef", (ndef == null || (cachedNdefMessage = ndef.getCachedNdefMessage()) == null) ? null : NfcPlugin.ndefToList(cachedNdefMessage));
        entries[4] = new KeyValuePair("ndefWritable", Boolean.valueOf(ndef != null ? ndef.isWritable() : false));
        entries[5] = new KeyValuePair("ndefMaxSize", Integer.valueOf(ndef != null ? ndef.getMaxSize() : 0));
        entries[6] = new KeyValuePair("ndefFormatable", Boolean.valueOf(NdefFormatable.get(tag) != null));
        IsoDep isoDep = IsoDep.get(tag);
        // IsoDep tags report their historical bytes, falling back to the higher-layer response
        // when those are null; other tags report null.
        if (isoDep != null) {
            historicalBytes = isoDep.getHistoricalBytes();
            if (historicalBytes == null) {
                historicalBytes = isoDep.getHiLayerResponse();
            }
        }
        entries[7] = new KeyValuePair("historicalBytes", historicalBytes);
        map = MapFactory.of(entries);
        nfcPlugin.handler.post(new PluginEventTask(nfcPlugin, map, 1));
    }
}

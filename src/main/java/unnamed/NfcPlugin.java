package unnamed;

import android.app.Activity;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The NFC plugin: "u/nfc" starts and stops reader mode on the activity, and each tag that it finds
 * goes to the Dart side on the "u/nfc/tags" event channel.
 */
public final class NfcPlugin implements MethodCallHandler, EventStreamHandler {
    /** The tag technologies that reader mode polls for: NFC-A, -B, -F and -V. */
    private static final int READER_FLAGS = NfcAdapter.FLAG_READER_NFC_A | NfcAdapter.FLAG_READER_NFC_B
            | NfcAdapter.FLAG_READER_NFC_F | NfcAdapter.FLAG_READER_NFC_V;

    public final Activity activity;
    /** Numbers the tags found, from 1. */
    public final AtomicInteger tagCounter = new AtomicInteger();
    /** The tags found, by their numbers. */
    public final Map<Integer, Tag> tags = new ConcurrentHashMap<>();
    /** Tag events go from the reader's thread to the main thread through this. */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public EventStreamSink events;

    public NfcPlugin(Activity activity, BinaryMessenger messenger) {
        this.activity = activity;
        new MethodChannelWrapper(messenger, "u/nfc").setMethodCallHandler(this);
        new ApiMessageChannel(messenger, "u/nfc/tags").setStreamHandler(this);
    }

    @Override
    public void onMethodCall(MethodCallData call, MethodResultSink result) {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(activity);
        switch (call.method) {
            case "start":
                adapter.enableReaderMode(activity, new TagDiscoveryCallback(this), READER_FLAGS, null);
                result.success(null);
                break;
            case "stop":
                adapter.disableReaderMode(activity);
                result.success(null);
                break;
            default:
                result.notImplemented();
        }
    }

    /** The records of an NDEF message, each as {tnf, type, id, payload}. */
    public static List<Map> ndefToList(NdefMessage message) {
        List<Map> records = new ArrayList<>();
        for (NdefRecord record : message.getRecords()) {
            records.add(MapFactory.of(new KeyValuePair("tnf", (int) record.getTnf()), new KeyValuePair("type", record.getType()),
                    new KeyValuePair("id", record.getId()), new KeyValuePair("payload", record.getPayload())));
        }
        return records;
    }

    @Override
    public void onListen(Object arguments, EventStreamSink events) {
        this.events = events;
    }

    @Override
    public void onCancel() {
        events = null;
    }
}

package unnamed;

import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.ParcelUuid;

import java.util.ArrayList;

/**
 * Sends each scan result to the "u/ble/scan" stream as a map: "id" (device address), "name"
 * (advertised local name or null), "rssi" and "services" (advertised service UUID strings).
 */
public final class LeScanCallback extends ScanCallback {
    private final BluetoothLePlugin plugin;

    public LeScanCallback(BluetoothLePlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void onScanResult(int callbackType, ScanResult result) {
        if (plugin.scanSink == null) return;
        final var record = result.getScanRecord();
        final var services = new ArrayList<String>();
        if (record != null && record.getServiceUuids() != null)
            for (ParcelUuid uuid : record.getServiceUuids()) services.add(uuid.toString());
        plugin.scanSink.send(MapFactory.of(
                new KeyValuePair("id", result.getDevice().getAddress()),
                new KeyValuePair("name", record != null ? record.getDeviceName() : null),
                new KeyValuePair("rssi", result.getRssi()),
                new KeyValuePair("services", services)));
    }
}

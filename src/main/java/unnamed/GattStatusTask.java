package unnamed;

import android.bluetooth.BluetoothGatt;

/**
 * Handles a GATT operation's result on the main thread. Kinds 0 (descriptor write) and 2
 * (characteristic write) complete the connection's running operation; kind 1 (services
 * discovered) answers the pending connect, and on failure disconnects.
 */
public final class GattStatusTask implements Runnable {
    private final BluetoothLePlugin plugin;
    private final BluetoothGatt gatt;
    private final int status;
    private final int kind;

    public GattStatusTask(BluetoothLePlugin plugin, BluetoothGatt gatt, int status, int kind) {
        this.plugin = plugin;
        this.gatt = gatt;
        this.status = status;
        this.kind = kind;
    }

    @Override
    public void run() {
        final var connection = (BleConnection) plugin.connections.get(gatt.getDevice().getAddress());
        // Callbacks of a GATT that was closed or replaced are ignored.
        if (connection == null || connection.gatt != gatt) return;
        if (kind != 1) {
            connection.completeCurrent(status == BluetoothGatt.GATT_SUCCESS);
            return;
        }
        final var callback = connection.pendingCallback;
        if (callback == null) return;
        connection.pendingCallback = null;
        if (status == BluetoothGatt.GATT_SUCCESS) {
            callback.success(null);
        } else {
            callback.error("failed", "service discovery failed", null);
            gatt.disconnect();
        }
    }
}

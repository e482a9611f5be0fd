package unnamed;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;

/**
 * Handles a connection state change or an MTU change on the main thread. Connected: services are
 * discovered (their result answers the connect). Disconnected or failed: everything outstanding
 * fails, and the GATT is closed and dropped. An MTU change is stored on the connection.
 */
public final class GattStateTask implements Runnable {
    private final BluetoothLePlugin plugin;
    private final BluetoothGatt gatt;
    private final int status;
    private final int newState;
    private final int mtu;
    private final boolean mtuChange;

    public GattStateTask(BluetoothLePlugin plugin, BluetoothGatt gatt, int newState, int status, GattCallbackAdapter adapter) {
        this.plugin = plugin;
        this.gatt = gatt;
        this.newState = newState;
        this.status = status;
        this.mtu = 0;
        this.mtuChange = false;
    }

    public GattStateTask(BluetoothLePlugin plugin, BluetoothGatt gatt, int status, int mtu) {
        this.plugin = plugin;
        this.gatt = gatt;
        this.newState = 0;
        this.status = status;
        this.mtu = mtu;
        this.mtuChange = true;
    }

    @Override
    public void run() {
        final var address = gatt.getDevice().getAddress();
        final var connection = (BleConnection) plugin.connections.get(address);
        // Callbacks of a GATT that was closed or replaced are ignored.
        if (connection == null || connection.gatt != gatt) return;
        if (mtuChange) {
            if (status == BluetoothGatt.GATT_SUCCESS) connection.mtu = mtu;
        } else if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
            gatt.discoverServices();
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED || status != BluetoothGatt.GATT_SUCCESS) {
            plugin.connections.remove(address);
            connection.disconnect("disconnected");
            gatt.close();
        }
    }
}

/*
 * Bridges Android BluetoothGatt callbacks into BluetoothLePlugin. Characteristic-change
 * notifications go straight to emitNotification on the calling thread. Write, descriptor,
 * service-discovery, connection and MTU results are posted to the plugin's mainHandler as
 * GattStatusTask or GattStateTask objects, so they run on that handler's thread. The getClass
 * calls throw NullPointerException early on null arguments.
 */
package unnamed;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.os.Build;

public final class GattCallbackAdapter extends BluetoothGattCallback {

    public final BluetoothLePlugin manager;

    public GattCallbackAdapter(BluetoothLePlugin manager) {
        super();
        this.manager = manager;
    }

    @Override
    public final void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        gatt.getClass();
        characteristic.getClass();
        // From API 33 on the value arrives through the three-argument overload
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return;
        }
        // The older getValue may return null. An empty array is sent instead, so emitNotification
        // gets a non-null array.
        byte[] value = characteristic.getValue();
        byte[] bytes = value;
        if (value == null) {
            bytes = new byte[0];
        }
        this.manager.emitNotification(gatt, characteristic, bytes);
    }

    @Override
    public final void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] bytes) {
        gatt.getClass();
        characteristic.getClass();
        bytes.getClass();
        this.manager.emitNotification(gatt, characteristic, bytes);
    }

    @Override
    public final void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        gatt.getClass();
        characteristic.getClass();
        BluetoothLePlugin manager = this.manager;
        // The last argument is what tells GattStatusTask which callback produced the status: 2
        // here, 0 for descriptor writes and 1 for service discovery.
        manager.mainHandler.post(new GattStatusTask(manager, gatt, status, 2));
    }

    @Override
    public final void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        gatt.getClass();
        BluetoothLePlugin manager = this.manager;
        // Passes newState before status, plus this adapter. The MTU callback below uses the
        // four-argument form with status before mtu.
        manager.mainHandler.post(new GattStateTask(manager, gatt, newState, status, this));
    }

    @Override
    public final void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        gatt.getClass();
        descriptor.getClass();
        BluetoothLePlugin manager = this.manager;
        manager.mainHandler.post(new GattStatusTask(manager, gatt, status, 0));
    }

    @Override
    public final void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        gatt.getClass();
        BluetoothLePlugin manager = this.manager;
        manager.mainHandler.post(new GattStateTask(manager, gatt, status, mtu));
    }

    @Override
    public final void onServicesDiscovered(BluetoothGatt gatt, int status) {
        gatt.getClass();
        BluetoothLePlugin manager = this.manager;
        manager.mainHandler.post(new GattStatusTask(manager, gatt, status, 1));
    }
}

/*
 * Exposes Bluetooth LE operations to a method channel: adapter state, permission requests,
 * scanning, connecting, disconnecting, characteristic writes and notification setup. onMethodCall
 * dispatches on the method name and turns a SecurityException into an "unauthorized" error and any
 * other exception into "failed". Connections live in a map keyed by device address. Each GATT
 * write is wrapped as a PendingGattOperation and queued on its BleConnection, and a new operation
 * is started only when none is current. Permission prompts park their result in
 * pendingPermissionCallback until handlePermissionResult answers it with the fresh adapter state.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * Bluetooth LE plugin serving the "u/ble" method channel and its scan and event channels.
 */
public final class BluetoothLePlugin implements PermissionResultListener, MethodCallHandler {

    /**
     * Lets handlePermissionResult tell this plugin's permission results apart; results with any
     * other code return false so other listeners can take them.
     */
    private static final int PERMISSION_REQUEST_CODE = 21826;
    /**
     * Client configuration descriptor that setNotify looks up and writes to switch notifications
     * or indications on or off.
     */
    public static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final Context context;
    public final BluetoothManager bluetoothManager;
    public final MethodChannelWrapper methodChannel;
    public final Handler mainHandler;

    /**
     * Keys are device address strings that connectDevice has already checked with
     * checkBluetoothAddress, and values are BleConnection objects; a reconnect to the same address
     * replaces the entry.
     */
    public final HashMap connections;
    public EventStreamSink scanSink, eventSink;
    public ActivityHolder activityHolder;
    /**
     * At most one permission request is waiting at a time; a newer request first answers the older
     * one with the current state.
     */
    public MethodResultSink pendingPermissionCallback;

    /**
     * Lets stopScan return early when no scan was started by this plugin.
     */
    public boolean isScanning;

    /**
     * Created once and reused, because the scanner only stops a scan when stopScan is given the
     * same callback instance that startScan registered.
     */
    public final LeScanCallback scanCallback;
    public final GattCallbackAdapter gattCallback;

    public BluetoothLePlugin(Context context, BinaryMessenger messenger) {
        this.context = context;

        this.methodChannel = new MethodChannelWrapper(messenger, "u/ble");
        final var scanChannel = new ApiMessageChannel(messenger, "u/ble/scan");
        final var eventChannel = new ApiMessageChannel(messenger, "u/ble/events");

        var service = context.getSystemService(Context.BLUETOOTH_SERVICE);
        // Left null when the system service is not a BluetoothManager; getBluetoothState then
        // reports "unsupported".
        this.bluetoothManager = service instanceof BluetoothManager ? (BluetoothManager) service : null;
        // Main-thread handler used to post stream events and connection timeouts.
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.connections = new HashMap();

        this.methodChannel.setMethodCallHandler(this);
        // The same adapter class serves both stream channels, and the integer passed with it tells
        // them apart.
        scanChannel.setStreamHandler(new StreamHandlerAdapter(this, 0));
        eventChannel.setStreamHandler(new StreamHandlerAdapter(this, 1));

        this.scanCallback = new LeScanCallback(this);
        this.gattCallback = new GattCallbackAdapter(this);
    }

    @Override
    public void onMethodCall(MethodCallData call, MethodResultSink result) {
        // Malformed or missing arguments surface here as exceptions, such as a ClassCastException
        // or an invalid UUID, and are reported as "failed" instead of crashing the channel.
        try {
            switch (call.method) {
                case "state":
                    result.success(getBluetoothState()); break;

                case "requestPermission":
                    requestPermissions(result);
                    break;

                case "startScan":
                    // A missing list becomes empty, and startScan then builds no filters, so the
                    // scan is not limited to any service.
                    List<String> services = (List<String>) call.argument("services");
                    startScan(services == null ? Collections.emptyList() : services, result);
                    break;

                case "stopScan":
                    stopScan();
                    result.success(null);
                    break;

                case "connect":
                    String id = (String) call.argument("id");
                    String deviceId = id != null ? id : "";
                    Number timeout = (Number) call.argument("timeout");
                    // With no timeout argument the connection attempt waits 15000 ms.
                    long millis = timeout != null ? timeout.longValue() : 15000L;
                    connectDevice(deviceId, millis, result);
                    break;

                case "disconnect":
                    String disconnectId = (String) call.argument("id");
                    // A missing id maps to "", which never matches a key because only validated
                    // addresses are stored. An unknown device still gets success, and the reply
                    // does not wait for the disconnect to finish.
                    final var connection = (BleConnection) connections.get(disconnectId != null ? disconnectId : "");

                    if (connection != null && connection.gatt != null)
                        connection.gatt.disconnect();

                    result.success(null);

                    break;

                case "write":
                    writeCharacteristic(call, result);
                    break;

                case "setNotify":
                    setNotify(call, result);
                    break;

                default:
                    result.notImplemented();
                    break;
            }
        } catch(SecurityException e) {
            result.error("unauthorized", e.getMessage(), null);
        } catch(Exception e) {
            result.error("failed", e.getMessage(), null);
        }
    }

    @Override
    public boolean handlePermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != PERMISSION_REQUEST_CODE) return false;

        // The caller gets the adapter state read again after the prompt rather than anything
        // derived from grantResults.
        if (pendingPermissionCallback != null) pendingPermissionCallback.success(getBluetoothState());

        pendingPermissionCallback = null;
        return true;
    }

    public void writeCharacteristic(MethodCallData call, MethodResultSink result) {
        final String deviceId = (String) call.argument("id");
        // A missing id maps to "", which finds no connection and yields "disconnected".
        final var connection = (BleConnection) this.connections.get(deviceId != null ? deviceId : "");
        if (connection == null) {
            result.error("disconnected", null, null);
            return;
        }
        final var characteristic = findCharacteristic(connection, call);
        if (characteristic == null) {
            result.error("notFound", null, null);
            return;
        }
        byte[] bytes = (byte[]) call.argument("value");
        // A null value is written as an empty byte array.
        final byte[] value = bytes != null ? bytes : new byte[0];
        // An absent flag counts as true: only an explicit false writes without response.
        final int writeType = GeneralUtils.equalsNullSafe(call.argument("withResponse"), false) ? BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE : BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT;
        final var gatt = connection.gatt;
        if (gatt == null) {
            result.error("disconnected", null, null);
            return;
        }
        // The write is deferred into a lambda and queued together with the caller's result, so it
        // runs only when the connection starts it.
        final var pendingOperation = new PendingGattOperation(() ->
                writeCharacteristicCompat(gatt, characteristic, value, writeType), result);
        connection.pendingOperations.add(pendingOperation);
        // If an operation is already running, the new one waits in the queue behind it.
        if (connection.currentOperation == null) connection.startNextOperation();
    }

    /**
     * Returns null when there is no GATT, service or characteristic. A null or malformed UUID
     * string makes UUID.fromString throw, and onMethodCall reports that as "failed".
     */
    public static BluetoothGattCharacteristic findCharacteristic(BleConnection connection, MethodCallData call) {
        final var gatt = connection.gatt;
        if (gatt == null) return null;
        final var service = gatt.getService(UUID.fromString((String) call.argument("service")));
        if (service == null) return null;
        return service.getCharacteristic(UUID.fromString((String) call.argument("characteristic")));
    }

    public void setNotify(MethodCallData call, MethodResultSink result) {
        final String deviceId = (String) call.argument("id");
        final var connection = (BleConnection) this.connections.get(deviceId != null ? deviceId : "");

        if (connection == null) {
            result.error("disconnected", null, null);
            return;
        }

        final var characteristic = findCharacteristic(connection, call);

        if (characteristic == null) {
            result.error("notFound", null, null);
            return;
        }

        final var enable = GeneralUtils.equalsNullSafe(call.argument("enable"), true);
        final var gatt = connection.gatt;
        if (gatt == null) {
            result.error("disconnected", null, null);
            return;
        }

        // The local notification registration must succeed before any descriptor write is queued.
        if (!gatt.setCharacteristicNotification(characteristic, enable)) {
            result.error("failed", null, null);
            return;
        }

        final var descriptor = characteristic.getDescriptor(CLIENT_CONFIG_UUID);

        // Without a client configuration descriptor, the local registration is all that can be
        // done, so the call succeeds.
        if (descriptor == null) {
            result.success(null);
            return;
        }

        final byte[] value;

        // Indication is chosen only when the characteristic supports indicate but not notify. For
        // example, properties 0x20 give indication, while 0x30, which has both bits, gives
        // notification.
        if (!enable) {
            value = BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE;
        } else if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0
                && (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) == 0) {
            value = BluetoothGattDescriptor.ENABLE_INDICATION_VALUE;
        } else {
            value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE;
        }

        final var pendingOperation = new PendingGattOperation(() ->
                writeDescriptorCompat(gatt, descriptor, value), result);
        connection.pendingOperations.add(pendingOperation);
        if (connection.currentOperation == null) connection.startNextOperation();
    }

    /**
     * Returns the state of the Bluetooth adapter, including whether it is supported and authorized.
     */
    public String getBluetoothState() {
        final var adapter = bluetoothManager != null ? bluetoothManager.getAdapter() : null;

        // "unsupported" is checked first, so a device without LE never reports a permission state.
        if (adapter == null || !context.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_BLUETOOTH_LE)) {
            return "unsupported";
        }

        final String[] required;

        // From Android 12 the runtime Bluetooth permissions are required; earlier versions need
        // fine location for scanning.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            required = new String[]{
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT
            };
        } else {
            required = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        }

        // The first missing permission gives "unauthorized", so the result is one of, in priority
        // order: unsupported, unauthorized, poweredOff, poweredOn.
        for (int i = 0, length = required.length; i < length; i++)
            if (context.checkSelfPermission(required[i]) != PackageManager.PERMISSION_GRANTED)
                return "unauthorized";

        if (!adapter.isEnabled()) return "poweredOff";

        return "poweredOn";
    }

    public void requestPermissions(MethodResultSink result) {
        final Activity activity = activityHolder != null ? activityHolder.activity : null;
        final String[] required;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            required = new String[]{
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT
            };
        } else {
            required = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        }

        boolean needsPrompt = false;

        for (int i = 0, length = required.length; i < length; i++) {
            var permission = required[i];
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                needsPrompt = true;
                break;
            }
        }

        // With everything granted, or with no attached activity to show a dialog, the current
        // state is returned at once.
        if (!needsPrompt || activity == null) {
            result.success(getBluetoothState());
            return;
        }

        // An earlier waiting caller is answered before being replaced so it is not left without a
        // reply.
        if (pendingPermissionCallback != null)
            pendingPermissionCallback.success(getBluetoothState());

        pendingPermissionCallback = result;

        final String[] toRequest;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            toRequest = new String[]{
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT
            };
        } else {
            toRequest = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        }

        // The answer arrives later through handlePermissionResult with this same request code.
        activity.requestPermissions(toRequest, PERMISSION_REQUEST_CODE);
    }

    public void connectDevice(String deviceId, long timeoutMs, MethodResultSink result) {
        final var state = getBluetoothState();
        // Any state other than "poweredOn" becomes the error code itself, for example
        // "unauthorized" or "poweredOff".
        if (!state.equals("poweredOn")) {
            result.error(state, null, null);
            return;
        }

        // A badly formatted address is rejected here as "notFound" before it reaches
        // getRemoteDevice.
        if (!BluetoothAdapter.checkBluetoothAddress(deviceId)) {
            result.error("notFound", null, null);
            return;
        }

        // The stale GATT is closed before being replaced so its client slot is released; close
        // errors are reported and ignored. Its waiting callers are failed first, as a disconnect
        // fails them.
        final var existing = (BleConnection) connections.remove(deviceId);
        if (existing != null) {
            existing.disconnect("disconnected");
            try {
                if (existing.gatt != null) existing.gatt.close();
            } catch (Throwable e) {
                kotlin.ResultKt.createFailure(e);
            }
        }

        final var connection = new BleConnection(deviceId);
        // The caller's result is stored on the connection instead of being answered here, and the
        // connection is in the map before connectGatt starts.
        connection.pendingCallback = result;
        connections.put(deviceId, connection);
        final var device = (bluetoothManager != null ? bluetoothManager.getAdapter() : null)
                .getRemoteDevice(deviceId);
        // autoConnect is false, so this is a direct connection attempt, forced onto the LE
        // transport.
        connection.gatt = device.connectGatt(context, false, gattCallback,
                BluetoothDevice.TRANSPORT_LE);
        ConnectTimeoutTask task = new ConnectTimeoutTask(connection, this, deviceId, 14);
        // The timeout task runs on the main thread after timeoutMs, for example after 15000 ms
        // when the caller gave none.
        mainHandler.postDelayed(task, timeoutMs);
    }

    public void startScan(List<String> serviceUuids, MethodResultSink result) {
        final var state = getBluetoothState();
        if (!state.equals("poweredOn")) {
            result.error(state, null, null);
            return;
        }
        final var adapter = bluetoothManager != null ? bluetoothManager.getAdapter() : null;
        if (adapter == null) {
            result.error("poweredOff", null, null);
            return;
        }
        final var scanner = adapter.getBluetoothLeScanner();
        if (scanner == null) {
            result.error("poweredOff", null, null);
            return;
        }
        // Stopping first makes a repeated startScan replace the running scan rather than register
        // the same callback a second time.
        stopScan();
        // One service-UUID filter is built per string. A malformed UUID throws before the scan
        // starts and is reported as "failed".
        final var filters = new ArrayList<ScanFilter>(CollectionUtils.collectionSizeOrDefault(serviceUuids));
        for (int i = 0, length = serviceUuids.size(); i < length; i++) {
            var uuid = serviceUuids.get(i);
            filters.add(new ScanFilter.Builder().setServiceUuid(new ParcelUuid(UUID.fromString(uuid))).build());
        }
        // Low-latency mode scans the most aggressively, trading power for faster results.
        final var settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
        scanner.startScan(filters, settings, scanCallback);
        // The flag is set only once startScan has returned without throwing.
        isScanning = true;
        result.success(null);
    }

    public void stopScan() {
        if (!isScanning) return;
        // The flag is cleared before stopping, so a failure below still leaves the plugin marked
        // as not scanning; failures are swallowed so stopScan never throws.
        isScanning = false;
        try {
            var adapter = bluetoothManager != null ? bluetoothManager.getAdapter() : null;
            var scanner = adapter != null ? adapter.getBluetoothLeScanner() : null;
            if (scanner != null) {
                scanner.stopScan(scanCallback);
            }
        } catch (Throwable e) {
            kotlin.ResultKt.createFailure(e);
        }
    }

    public void emitNotification(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] data) {
        // The device address identifies the connection, so listeners can match the value to the id
        // used for connect.
        final var event = MapFactory.of(
                new KeyValuePair("event", "value"),
                new KeyValuePair("id", gatt.getDevice().getAddress()),
                new KeyValuePair("service", characteristic.getService().getUuid().toString()),
                new KeyValuePair("characteristic", characteristic.getUuid().toString()),
                new KeyValuePair("value", data));
        // GATT callbacks can arrive off the main thread, so the event is posted to the main looper
        // before it reaches the event stream.
        mainHandler.post(new EventPostRunnable(this, event, 0));
    }

    public static boolean writeCharacteristicCompat(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value, int writeType) {
        // From Android 13 the value is passed directly and the call returns a status code, which
        // is compared with GATT_SUCCESS. Older versions must set the value and write type on the
        // characteristic and then use the boolean write.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return gatt.writeCharacteristic(characteristic, value, writeType) == BluetoothGatt.GATT_SUCCESS;
        }
        characteristic.setValue(value);
        characteristic.setWriteType(writeType);
        return gatt.writeCharacteristic(characteristic);
    }

    /**
     * Same version split as writeCharacteristicCompat: a status code from Android 13, and on older
     * versions the value is set on the descriptor before the boolean write.
     */
    public static boolean writeDescriptorCompat(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, byte[] value) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return gatt.writeDescriptor(descriptor, value) == BluetoothGatt.GATT_SUCCESS;
        }
        descriptor.setValue(value);
        return gatt.writeDescriptor(descriptor);
    }
}

/*
 * Drives the "u/ble" method channel of the host activity as Dart would, against Robolectric's
 * shadow Bluetooth adapter, scanner and GATT, and checks the replies, scan results and events that
 * come back. Each test starts the activity on a device with the Bluetooth LE feature; most then
 * grant the scan and connect permissions and enable the adapter. Replies and channel events are
 * delivered through the main looper, so helpers idle it after sending. connect lets the peripheral
 * accept and offer one service, which later writes, notifications and disconnects then use.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import dartside.DartSide;

@RunWith(RobolectricTestRunner.class)
public class BluetoothLePluginTest {
    private static final String ID = "00:11:22:AA:BB:CC";
    /**
     * Full 128-bit form of a 16-bit service number; the scan test's advertisement lists the short
     * number, and the plugin must report this long form.
     */
    private static final String SERVICE = "0000180d-0000-1000-8000-00805f9b34fb";
    private static final String CHARACTERISTIC = "00002a37-0000-1000-8000-00805f9b34fb";

    private final Application app = RuntimeEnvironment.getApplication();
    private BluetoothAdapter adapter;
    private HostActivity activity;
    private DartSide dart;

    @Before
    public void startApp() {
        // Set before the activity is built, so the feature is present from the moment the plugin
        // exists.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        activity = Robolectric.buildActivity(HostActivity.class, launch).setup().get();
        dart = new DartSide(activity.getFlutterEngine().getDartExecutor());
    }

    /**
     * Keys and values come in pairs; an odd count throws on the missing value. One idle runs what
     * the call posted, so a reply that waits for a later callback is still not done when this
     * returns.
     */
    private DartSide.Reply call(String method, Object... keysAndValues) {
        Map<String, Object> args = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) args.put((String) keysAndValues[i], keysAndValues[i + 1]);
        DartSide.Reply reply = dart.call("u/ble", method, args);
        shadowOf(Looper.getMainLooper()).idle();
        return reply;
    }

    /** The user grants the app's Bluetooth permissions and turns Bluetooth on. */
    private void grantAndPowerOn() {
        // Both steps are needed for a "poweredOn" state, as the state test shows step by step.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(adapter).setEnabled(true);
    }

    /** The peripheral's GATT: one service with a writable, notifying characteristic and its CCCD. */
    private static BluetoothGattService heartRateService() {
        BluetoothGattService service = new BluetoothGattService(UUID.fromString(SERVICE), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(UUID.fromString(CHARACTERISTIC),
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        // Without this descriptor setNotify would have no client configuration descriptor to write
        // to.
        characteristic.addDescriptor(new BluetoothGattDescriptor(BluetoothLePlugin.CLIENT_CONFIG_UUID, 0));
        service.addCharacteristic(characteristic);
        return service;
    }

    /** A write of one byte to the characteristic; its reply comes once the main looper runs. */
    private DartSide.Reply write(int value) {
        // Unlike call, this does not idle the main looper, so a test can queue several writes
        // before any of them runs.
        return dart.call("u/ble", "write", Map.of("id", ID, "service", SERVICE, "characteristic", CHARACTERISTIC,
                "value", new byte[]{(byte) value}));
    }

    /** The app's GATT client for an address, the last one that a connect created. */
    private BluetoothGatt gattOf(String id) {
        // The shadow device keeps every GATT client made for it, so after a second connect the
        // list has two and the last is the new one.
        List<BluetoothGatt> gatts = shadowOf(adapter.getRemoteDevice(id)).getBluetoothGatts();
        return gatts.get(gatts.size() - 1);
    }

    /** Connects as the app does; the peripheral accepts and offers its services. */
    private BluetoothGatt connect(String id, int timeout) {
        // The connect reply stays open until the peripheral answers below.
        DartSide.Reply reply = call("connect", "id", id, "timeout", timeout);
        BluetoothGatt gatt = gattOf(id);
        // Services must be offered before the connection is reported, so the discovery the plugin
        // starts after connecting finds the service.
        shadowOf(gatt).addDiscoverableService(heartRateService());
        shadowOf(gatt).notifyConnection(id);
        shadowOf(Looper.getMainLooper()).idle();
        // A reply that prints "null" was answered with success and no value.
        assertEquals("null", reply.toString());
        return gatt;
    }

    @Test
    public void stateFollowsPermissionsAndPower() {
        // Without the permissions the state is "unauthorized" even though the adapter state is not
        // checked yet; granting them moves it to "poweredOff" until the adapter is enabled.
        assertEquals("unauthorized", call("state").result);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        assertEquals("poweredOff", call("state").result);
        shadowOf(adapter).setEnabled(true);
        assertEquals("poweredOn", call("state").result);
    }

    @Test
    public void requestPermissionPromptsAndAnswersWithTheStateAfterwards() {
        DartSide.Reply reply = call("requestPermission");
        // The prompt is seen through the shadow activity; its request code routes the answer back
        // to the plugin.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(21826, request.requestCode);
        // The reply waits for the user's answer.
        assertFalse(reply.done);
        shadowOf(app).grantPermissions(request.requestedPermissions);
        // One grant result of 0, which is PERMISSION_GRANTED, for each of the two requested
        // permissions.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0, 0});
        // The answer is the state after the grant; the adapter is still off, so it is
        // "poweredOff".
        assertEquals("poweredOff", reply.result);
    }

    @Test
    public void scanResultReachesScanChannelUntilStopped() {
        grantAndPowerOn();
        // Listening before startScan makes sure the first result is not missed.
        List<Object> results = dart.listen("u/ble/scan");
        assertEquals("null", call("startScan", "services", List.of(SERVICE)).toString());
        // The plugin registered exactly one callback with the scanner; the test calls it as the
        // system would.
        ScanCallback callback = shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().iterator().next();
        // Three length-prefixed advertising structures; the assertion below shows the plugin reads
        // the name "HRM" and expands the listed service to the full SERVICE string.
        byte[] advertisement = {2, 0x01, 0x06, 3, 0x03, 0x0d, 0x18, 4, 0x09, 'H', 'R', 'M'};
        callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(adapter.getRemoteDevice(ID),
                ScanRecord.parseFromBytes(advertisement), -60, 0L));
        // Each result reaches Dart as one map with the address, name, signal strength and
        // services.
        assertEquals(List.of(Map.of("id", ID, "name", "HRM", "rssi", -60, "services", List.of(SERVICE))), results);
        call("stopScan");
        // stopScan unregisters the callback from the scanner.
        assertTrue(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty());
    }

    @Test
    public void connectSucceedsAndInvalidIdIsNotFound() {
        grantAndPowerOn();
        assertTrue(shadowOf(connect(ID, 15000)).isConnected());
        // An id that is not a valid Bluetooth address fails with the "notFound" code.
        assertEquals("notFound", call("connect", "id", "aa:bb").code);
    }

    @Test
    public void writesRunOneAtATimeThroughTheQueue() {
        grantAndPowerOn();
        BluetoothGatt gatt = connect(ID, 15000);
        DartSide.Reply first = write(1);
        DartSide.Reply second = write(2);
        shadowOf(Looper.getMainLooper()).idle();
        // Both writes succeed; the latest bytes are {2}, so the second write reached the GATT
        // after the first.
        assertEquals("null", first.toString());
        assertEquals("null", second.toString());
        assertArrayEquals(new byte[]{2}, shadowOf(gatt).getLatestWrittenBytes());
    }

    @Test
    public void setNotifyWritesCccdAndNotificationReachesEvents() {
        grantAndPowerOn();
        List<Object> events = dart.listen("u/ble/events");
        BluetoothGatt gatt = connect(ID, 15000);
        BluetoothGattCharacteristic characteristic = gatt.getService(UUID.fromString(SERVICE))
                .getCharacteristic(UUID.fromString(CHARACTERISTIC));
        // The shadow GATT refuses to turn on notifications for a characteristic unless this is
        // allowed first.
        shadowOf(gatt).allowCharacteristicNotification(characteristic);
        DartSide.Reply reply = call("setNotify", "id", ID, "service", SERVICE, "characteristic", CHARACTERISTIC, "enable", true);
        assertEquals("null", reply.toString());
        // Enabling notifications ends with a write of the standard enable value to the
        // characteristic's descriptor.
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, shadowOf(gatt).getLatestWrittenBytes());

        // The peripheral's notification arrives through the app's GATT callback; idling forwards
        // it to the events channel.
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, characteristic, new byte[]{42});
        shadowOf(Looper.getMainLooper()).idle();
        Map<Object, Object> event = new HashMap<>((Map<?, ?>) events.get(0));
        // The value is a byte array, which Map.equals compares by identity, so it is taken out and
        // compared on its own before the rest of the map.
        assertArrayEquals(new byte[]{42}, (byte[]) event.remove("value"));
        assertEquals(Map.of("event", "value", "id", ID, "service", SERVICE, "characteristic", CHARACTERISTIC), event);
    }

    @Test
    public void disconnectFailsQueuedWriteAndClosesGatt() {
        grantAndPowerOn();
        BluetoothGatt gatt = connect(ID, 15000);
        DartSide.Reply running = write(1);
        DartSide.Reply queued = write(2);
        // The disconnect reply comes after one idle, during which the first write had already run
        // and succeeded.
        assertEquals("null", call("disconnect", "id", ID).toString());
        assertEquals("null", running.toString());
        // The write still waiting in the queue fails with "disconnected", the GATT is closed, and
        // any later write on that id fails the same way.
        assertEquals("disconnected", queued.code);
        assertTrue(shadowOf(gatt).isClosed());
        assertEquals("disconnected", write(3).code);
    }

    @Test
    public void aSecondConnectFailsTheQueuedWriteOfTheFirst() {
        grantAndPowerOn();
        connect(ID, 15000);
        write(1);
        DartSide.Reply queued = write(2);
        // Connecting again to the same address ends the first connection's queue, so its waiting
        // write fails.
        connect(ID, 15000);
        assertEquals("disconnected", queued.code);
    }

    @Test
    public void connectTimeoutFailsOnlyTheAttemptStillPending() {
        grantAndPowerOn();
        // This connection completes at once, well inside its 1000 ms.
        BluetoothGatt connected = connect(ID, 1000);
        // No peripheral answers for this address, so the attempt stays pending.
        DartSide.Reply pending = call("connect", "id", "00:11:22:AA:BB:DD", "timeout", 1000);
        // Advancing the clock by the full timeout fires the timer of the pending attempt.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("timeout", pending.code);
        assertTrue(shadowOf(gattOf("00:11:22:AA:BB:DD")).isClosed());
        // The timeout closes only the GATT of the attempt that never connected; the connection
        // made earlier stays open.
        assertFalse(shadowOf(connected).isClosed());
    }

    @Test
    public void unknownMethodIsNotImplemented() {
        // A method the channel does not handle is answered as not implemented.
        assertTrue(call("read").notImplemented);
    }
}

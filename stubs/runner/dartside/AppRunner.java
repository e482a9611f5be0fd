/*
 * The runner: starts the app under Robolectric as Android launches it (HostActivity, from the
 * manifest's launcher entry) and plays a file of lines that the Dart side and the device would
 * send, printing what comes back, one line each. The file is named by -Dscript; README.md lists
 * the lines.
 */
package dartside;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.RemoteInput;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentSender;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.location.Address;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.view.View;
import android.webkit.WebView;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.locks.LockSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;

import unnamed.BluetoothLePlugin;
import unnamed.GlRenderer;
import unnamed.HostActivity;
import unnamed.ThreadPoolSingleton;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DeviceCamera.class, DeviceDownloads.class, DeviceLocation.class, DevicePrinter.class, DeviceLaunch.class})
public class AppRunner {

    private static final Map<String, Integer> ARGUMENTS = Map.of(
            "call", 3, "send", 2, "listen", 1, "broadcast", 2, "service", 2, "wait", 1, "prefs", 3,
            "turn", 1, "tag", 1, "frame", 1);

    private final Application app = RuntimeEnvironment.getApplication();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private ActivityController<? extends Activity> controller;
    private HostActivity activity;
    private DartSide dart;
    /** The value of the last reply to a call, as JSON, for $REPLY in a later line. */
    private String lastReply = "null";

    @Test
    public void play() throws Exception {
        ShadowAlarmManager.setAutoSchedule(true);
        // The device: it has Bluetooth LE, switched on, and its user allows what the app asks for.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        var bluetooth = app.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(bluetooth).setEnabled(true);
        // It also has NFC, picture-in-picture, a rotation-vector sensor and a back camera.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true);
        SensorManager sensors = app.getSystemService(SensorManager.class);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR));
        shadowOf(app.getSystemService(CameraManager.class)).addCamera("0",
                DeviceCamera.characteristics(CameraCharacteristics.LENS_FACING_BACK, 4.4f));
        // ARCore there supports the geospatial mode.
        com.google.ar.core.Session.supportedModes.add(com.google.ar.core.Config.GeospatialMode.ENABLED);
        // Its shared storage is the kind from before scoped storage: apps write into Downloads themselves.
        ShadowEnvironment.setIsExternalStorageLegacy(true);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        start(launch);
        for (String line : Files.readAllLines(Path.of(System.getProperty("script")))) {
            line = line.replace("$FILES", app.getFilesDir().getPath()).replace("$REPLY", lastReply);
            String command = line.trim().split("\\s+", 2)[0];
            if (command.isEmpty() || command.startsWith("#")) {
                continue;
            }
            // The JSON, or the stored value, is the rest of the line after the command's words.
            String[] words = line.trim().split("\\s+", ARGUMENTS.getOrDefault(command, 1) + 1);
            System.out.println("> " + line.trim());
            switch (command) {
                case "call": {
                    String label = words[1] + " " + words[2];
                    DartSide.Reply reply = dart.call(words[1], words[2], Json.parse(rest(words, 3)), late -> {
                        lastReply = Json.print(late.result);
                        System.out.println("reply " + label + " -> " + late);
                    });
                    idle();
                    // A reply from another thread (the AR availability check) has a moment to come.
                    for (int i = 0; i < 100 && !reply.done; i++, Thread.sleep(10)) idle();
                    if (!reply.done) {
                        System.out.println("pending " + label);
                    }
                    break;
                }
                case "send": {
                    dart.send(words[1], Json.parse(rest(words, 2)), reply -> System.out.println("reply " + reply));
                    idle();
                    break;
                }
                case "layout": {
                    // Flutter lays out the platform view of the web view with instance identifier ID at
                    // WIDTH x HEIGHT pixels (Robolectric's WebView takes its size so, not through layout).
                    String[] size = words[1].split("\\s+");
                    View view = (View) activity.webViewApi.holder.instanceManager.getInstance(Long.parseLong(size[0]));
                    view.setRight(Integer.parseInt(size[1]));
                    view.setBottom(Integer.parseInt(size[2]));
                    break;
                }
                case "popup": {
                    // The page in the web view with instance identifier ID asks for a new window
                    // (window.open); WebView holds the request only when its client takes it.
                    WebView view = (WebView) activity.webViewApi.holder.instanceManager.getInstance(Long.parseLong(words[1]));
                    boolean held = shadowOf(view).getWebChromeClient().onCreateWindow(view, false, true,
                            Message.obtain(new Handler(Looper.getMainLooper()), 0, view.new WebViewTransport()));
                    System.out.println("new window " + (held ? "held" : "refused"));
                    idle();
                    break;
                }
                case "open": {
                    // The user opens the app by an intent with extras, sent by PACKAGE (a link or a
                    // shortcut): Android starts a new activity, with its own engine, over the one in view.
                    String[] open = words[1].split("\\s+", 2);
                    DeviceLaunch.launchedFromUid = open[0].equals(app.getPackageName()) ? Process.myUid() : Process.INVALID_UID;
                    controller.pause().stop();
                    start(extras(new Intent(launch), open[1]));
                    idle();
                    break;
                }
                case "listen":
                    dart.listen(words[1]);
                    idle();
                    break;
                case "broadcast":
                    app.sendBroadcast(extras(new Intent(words[1]).setPackage(app.getPackageName()), rest(words, 2)));
                    idle();
                    break;
                case "service":
                    startService(words[1], rest(words, 2));
                    break;
                case "wait":
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(words[1])));
                    break;
                case "file": {
                    // A video in the app's storage, as the media retriever reports it: NAME MS WIDTH HEIGHT.
                    String[] video = words[1].split("\\s+");
                    File file = new File(app.getFilesDir(), video[0]);
                    Files.write(file.toPath(), new byte[1]);
                    int[] keys = {MediaMetadataRetriever.METADATA_KEY_DURATION, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH,
                            MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, MediaMetadataRetriever.METADATA_KEY_MIMETYPE,
                            MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO};
                    String[] values = {video[1], video[2], video[3], "video/mp4", "yes", "yes"};
                    for (int i = 0; i < keys.length; i++) {
                        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, Uri.fromFile(file)), keys[i], values[i]);
                    }
                    break;
                }
                case "prefs":
                    app.getSharedPreferences(words[1], 0).edit().putString(words[2], rest(words, 3)).commit();
                    break;
                case "alarms":
                    for (ShadowAlarmManager.ScheduledAlarm alarm
                            : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
                        Intent intent = shadowOf(alarm.operation).getSavedIntent();
                        System.out.println("alarm at " + java.time.Instant.ofEpochMilli(alarm.getTriggerAtMs()) + " (type " + alarm.getType() + ") "
                                + intent.getAction() + " " + Json.print(toMap(intent.getExtras())));
                    }
                    break;
                case "notifications":
                    for (Notification n : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
                        Bundle e = n.extras;
                        System.out.println("notification [" + n.getChannelId() + "] "
                                + Json.print(e.getCharSequence(Notification.EXTRA_TITLE)) + " "
                                + Json.print(e.getCharSequence(Notification.EXTRA_TEXT))
                                + (e.containsKey(Notification.EXTRA_PROGRESS_MAX) ? " progress " + (e.getBoolean(
                                Notification.EXTRA_PROGRESS_INDETERMINATE) ? "?" : e.getInt(Notification.EXTRA_PROGRESS))
                                + "/" + e.getInt(Notification.EXTRA_PROGRESS_MAX) : ""));
                    }
                    break;
                case "turn": {
                    // The user turns the device, lying flat, to a heading; the compass lets through
                    // one reading per 50 ms.
                    Thread.sleep(60);
                    double half = Math.toRadians(Double.parseDouble(words[1])) / 2;
                    shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                            .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR))
                            .setValues(new float[]{0, 0, (float) -Math.sin(half), (float) Math.cos(half)}).setTimestamp(1).build());
                    idle();
                    break;
                }
                case "tag": {
                    // The user holds an NFC-A tag to the device, with one NDEF text record.
                    Map<?, ?> tag = (Map<?, ?>) Json.parse(rest(words, 1));
                    Bundle ndef = new Bundle();
                    ndef.putParcelable(Ndef.EXTRA_NDEF_MSG, new NdefMessage(NdefRecord.createTextRecord("en", (String) tag.get("text"))));
                    ndef.putInt(Ndef.EXTRA_NDEF_MAXLENGTH, 137);
                    ndef.putInt(Ndef.EXTRA_NDEF_CARDSTATE, Ndef.NDEF_MODE_READ_WRITE);
                    shadowOf(NfcAdapter.getDefaultAdapter(app)).dispatchTagDiscovered(Tag.createMockTag((byte[]) tag.get("id"),
                            new int[]{TagTechnology.NFC_A, TagTechnology.NDEF}, new Bundle[]{new Bundle(), ndef}, 0));
                    idle();
                    break;
                }
                case "frame":
                    // The open camera's sensor has a picture: these JPEG bytes.
                    DeviceCamera.show(activity.cameraController.imageReader, (byte[]) Json.parse(rest(words, 1)));
                    idle();
                    break;
                case "pause":
                    controller.pause();
                    idle();
                    break;
                case "resume":
                    controller.resume();
                    idle();
                    break;
                case "press": {
                    // The user presses a posted notification's action button (ID INDEX, with TEXT typed
                    // into a reply), or swipes the notification away (ID swipe).
                    String[] press = words[1].split("\\s+", 3);
                    NotificationManager manager = app.getSystemService(NotificationManager.class);
                    Notification posted = shadowOf(manager).getNotification(Integer.parseInt(press[0]));
                    if (press[1].equals("swipe")) {
                        manager.cancel(Integer.parseInt(press[0]));
                        posted.deleteIntent.send();
                    } else {
                        Notification.Action action = posted.actions[Integer.parseInt(press[1])];
                        Intent typed = new Intent();
                        if (press.length > 2) {
                            Bundle text = new Bundle();
                            text.putCharSequence(action.getRemoteInputs()[0].getResultKey(), press[2]);
                            RemoteInput.addResultsToIntent(action.getRemoteInputs(), typed, text);
                        }
                        action.actionIntent.send(app, 0, typed);
                    }
                    idle();
                    break;
                }
                case "move": {
                    String[] place = words[1].split("\\s+");
                    DeviceLocation.moveTo(Double.parseDouble(place[0]), Double.parseDouble(place[1]));
                    idle();
                    break;
                }
                case "address": {
                    // The device's geocoder finds this one address at any place.
                    Map<?, ?> fields = (Map<?, ?>) Json.parse(rest(words, 1));
                    Address address = new Address(Locale.ROOT);
                    address.setThoroughfare((String) fields.get("street"));
                    address.setSubThoroughfare((String) fields.get("houseNumber"));
                    address.setLocality((String) fields.get("city"));
                    address.setPostalCode((String) fields.get("postalCode"));
                    address.setCountryName((String) fields.get("country"));
                    address.setAddressLine(0, (String) fields.get("line"));
                    shadowOf(activity.locationPlugin.geocoder).setFromLocation(List.of(address));
                    break;
                }
                case "write": {
                    String[] file = words[1].split("\\s+", 2);
                    Files.writeString(new File(app.getFilesDir(), file[0]).toPath(), file[1]);
                    break;
                }
                case "chooser": {
                    // The open chooser shows what is shared; the user picks a target, if one is given, and it closes.
                    ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
                    Intent shared = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
                    System.out.println("chooser " + shared.getAction() + " " + Json.print(toMap(shared.getExtras())));
                    if (words.length > 1) {
                        chooser.intent.getParcelableExtra(Intent.EXTRA_CHOOSER_RESULT_INTENT_SENDER, IntentSender.class).sendIntent(app, 0,
                                new Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT, ComponentName.unflattenFromString(words[1])), null, null);
                        idle();
                    }
                    shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
                    idle();
                    break;
                }
                case "advertise": {
                    // A Bluetooth LE peripheral advertises: a running scan that its filters let through finds it, and
                    // a later one filtered on its services. It accepts connections and offers its first service with
                    // one characteristic, which takes writes with and without response and notifies.
                    Map<?, ?> peripheral = (Map<?, ?>) Json.parse(rest(words, 1));
                    List<?> uuids = (List<?>) peripheral.get("services");
                    byte[] name = ((String) peripheral.get("name")).getBytes();
                    ByteBuffer record = ByteBuffer.allocate(4 + 16 * uuids.size() + name.length).order(ByteOrder.LITTLE_ENDIAN)
                            .put((byte) (1 + 16 * uuids.size())).put((byte) 7);
                    for (Object uuid : uuids) {
                        UUID u = UUID.fromString((String) uuid);
                        record.putLong(u.getLeastSignificantBits()).putLong(u.getMostSignificantBits());
                    }
                    record.put((byte) (1 + name.length)).put((byte) 9).put(name);
                    var device = bluetooth.getRemoteDevice((String) peripheral.get("id"));
                    var result = new ScanResult(device, ScanRecord.parseFromBytes(record.array()), (Integer) peripheral.get("rssi"), 0);
                    var scanner = shadowOf(bluetooth.getBluetoothLeScanner());
                    scanner.addScanResult(result);
                    for (var scan : scanner.getActiveScans()) {
                        if (scan.scanFilters().isEmpty() || scan.scanFilters().stream().anyMatch(filter -> filter.matches(result))) {
                            scan.scanCallback().onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
                        }
                    }
                    shadowOf(device).setGattConnectionInterceptor(gatt -> {
                        var service = new BluetoothGattService(UUID.fromString((String) uuids.get(0)), BluetoothGattService.SERVICE_TYPE_PRIMARY);
                        var characteristic = new BluetoothGattCharacteristic(UUID.fromString((String) peripheral.get("characteristic")),
                                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE
                                        | BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
                        characteristic.addDescriptor(new BluetoothGattDescriptor(BluetoothLePlugin.CLIENT_CONFIG_UUID, 0));
                        service.addCharacteristic(characteristic);
                        shadowOf(gatt).addDiscoverableService(service);
                        shadowOf(gatt).allowCharacteristicNotification(characteristic);
                        shadowOf(gatt).notifyConnection(device.getAddress());
                    });
                    idle();
                    break;
                }
                case "notify": {
                    // The connected peripheral sends a value, heard once the app turned notifications on (its CCCD).
                    Map<?, ?> sent = (Map<?, ?>) Json.parse(rest(words, 1));
                    for (var gatt : shadowOf(bluetooth.getRemoteDevice((String) sent.get("id"))).getBluetoothGatts()) {
                        if (!shadowOf(gatt).isConnected()) continue;
                        var characteristic = gatt.getServices().get(0).getCharacteristics().get(0);
                        if (Arrays.equals(characteristic.getDescriptors().get(0).getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
                            shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, characteristic, (byte[]) sent.get("value"));
                        }
                    }
                    idle();
                    break;
                }
                default:
                    throw new IllegalArgumentException("unknown line: " + line);
            }
        }
    }

    /** Android starts the intent's activity; its engine's Dart side, there before Dart runs, prints what it gets. */
    private void start(Intent intent) throws ClassNotFoundException {
        controller = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).create();
        activity = (HostActivity) controller.get();
        dart = new DartSide(activity.getFlutterEngine().getDartExecutor());
        dart.out = System.out::println;
        controller.start().postCreate(null).resume().visible().topActivityResumed(true);
    }

    /** A start of a manifest-declared service, delivered as Android would deliver it. */
    @SuppressWarnings("unchecked")
    private void startService(String className, String json) throws Exception {
        Intent intent = extras(new Intent().setClassName(app.getPackageName(), className), json);
        ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
        if (info == null) {
            System.out.println("no such service: " + className);
            return;
        }
        ServiceController<? extends Service> controller = services.get(className);
        if (controller == null) {
            controller = Robolectric.buildService((Class<? extends Service>) Class.forName(info.serviceInfo.name), intent).create();
            services.put(className, controller);
        }
        controller.withIntent(intent).startCommand(0, services.size());
        idle();
    }

    private static Intent extras(Intent intent, String json) throws Exception {
        Object values = Json.parse(json);
        if (values instanceof Map<?, ?> map) {
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                String key = (String) entry.getKey();
                Object value = entry.getValue();
                if (value instanceof Integer i) {
                    intent.putExtra(key, i);
                } else if (value instanceof Long l) {
                    intent.putExtra(key, l);
                } else if (value instanceof Double d) {
                    intent.putExtra(key, d);
                } else if (value instanceof Boolean b) {
                    intent.putExtra(key, b);
                } else if (value instanceof byte[] bytes) {
                    intent.putExtra(key, bytes);
                } else if (value != null) {
                    intent.putExtra(key, value instanceof String ? (String) value : Json.print(value));
                }
            }
        }
        return intent;
    }

    private static Map<String, Object> toMap(Bundle bundle) {
        Map<String, Object> map = new java.util.TreeMap<>();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                map.put(key, bundle.get(key));
            }
        }
        return map;
    }

    private static String rest(String[] words, int from) {
        return words.length > from ? words[from] : null;
    }

    private void idle() {
        // The disk pool's threads first (an image's decode), so that what they post is handled in this line.
        ThreadPoolExecutor disk = (ThreadPoolExecutor) ThreadPoolSingleton.getInstance().diskIO;
        while (disk.getActiveCount() > 0 || !disk.getQueue().isEmpty()) LockSupport.parkNanos(1_000_000);
        // The camera's and the downloads' threads, then the main thread; the window is laid out again, as after a change.
        shadowOf(activity.cameraController.backgroundHandler.getLooper()).idle();
        shadowOf(activity.downloadsPlugin.worker.getLooper()).idle();
        // With an AR session, vsyncs come as time passes, so its frame loop leaves the main looper idle.
        if (!activity.arPlugin.sessions.isEmpty()) ShadowChoreographer.setPaused(true);
        for (GlRenderer session : activity.arPlugin.sessions.values()) {
            shadowOf(session.handler.getLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        activity.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
        // A permission request is the platform's activity for a result; its answer, through the
        // activity's result dispatch, ends the request, so that the next one is asked again.
        ShadowActivity.IntentForResult request = shadowOf(activity).peekNextStartedActivityForResult();
        if (request != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(request.intent.getAction())) {
            shadowOf(activity).getNextStartedActivityForResult();
            String[] permissions = request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
            System.out.println("the user allows " + String.join(", ", permissions));
            shadowOf(app).grantPermissions(permissions);
            shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[permissions.length]));
            shadowOf(activity.downloadsPlugin.worker.getLooper()).idle();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}

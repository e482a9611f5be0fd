package unnamed;

import java.util.ArrayList;
import java.util.List;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;

/**
 * The app's launcher activity, the Flutter host: it registers each plugin on the engine's
 * messenger, hands the plugins this activity and their permission results, and lets them go when
 * it is destroyed.
 */
public class HostActivity extends FlutterActivity {
    public final List<PermissionResultListener> permissionListeners = new ArrayList<>();
    public BluetoothLePlugin bluetoothLePlugin;

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        BinaryMessenger messenger = flutterEngine.getDartExecutor().getBinaryMessenger();
        bluetoothLePlugin = new BluetoothLePlugin(this, messenger);
        bluetoothLePlugin.activityHolder = new ActivityHolder(this);
        permissionListeners.add(bluetoothLePlugin);
        // The web view's Pigeon host APIs share one registrar: its instance manager pairs native
        // objects with their Dart identifiers.
        CertificateRequest webViewApi = new CertificateRequest(new CertificateHolder(messenger, new InstanceManager(), this));
        GeneralUtils.registerScrollHandlers(messenger, webViewApi);
        MiscUtil.setUpWebChromeClient(messenger, webViewApi);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (PermissionResultListener listener : permissionListeners) {
            if (listener.handlePermissionResult(requestCode, permissions, grantResults)) {
                return;
            }
        }
    }

    @Override
    public void cleanUpFlutterEngine(FlutterEngine flutterEngine) {
        bluetoothLePlugin.stopScan();
        bluetoothLePlugin.activityHolder = null;
        bluetoothLePlugin = null;
        permissionListeners.clear();
    }
}

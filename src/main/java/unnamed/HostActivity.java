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
    public ArPlugin arPlugin;
    public CertificateRequest webViewApi;
    public CompassPlugin compassPlugin;
    public NfcPlugin nfcPlugin;
    public CameraController cameraController;
    public PipController pipController;
    public MediaPlugin mediaPlugin;

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        BinaryMessenger messenger = flutterEngine.getDartExecutor().getBinaryMessenger();
        bluetoothLePlugin = new BluetoothLePlugin(this, messenger);
        bluetoothLePlugin.activityHolder = new ActivityHolder(this);
        permissionListeners.add(bluetoothLePlugin);
        arPlugin = new ArPlugin(this, messenger, flutterEngine.getRenderer());
        arPlugin.setActivity(this);
        permissionListeners.add(arPlugin);
        // The web view's Pigeon host APIs share one registrar: its instance manager pairs native
        // objects with their Dart identifiers, and tells Dart of those that are collected.
        webViewApi = new CertificateRequest(new CertificateHolder(messenger, new InstanceManager(new InstanceManagerApi(messenger)), this));
        GeneralUtils.registerScrollHandlers(messenger, webViewApi);
        MiscUtil.setUpWebChromeClient(messenger, webViewApi);
        MiscUtils.setupClientCertChannels(messenger, webViewApi);
        MiscUtils.setupWebStorageChannels(messenger, webViewApi);
        JavaScriptChannel.setUp(messenger, webViewApi);
        WebViewClientWrapper.setUp(messenger, webViewApi);
        InstanceManagerApi.setUpMessageHandlers(messenger, webViewApi.holder.instanceManager);
        WebViewManagerApi.setUpMessageHandlers(messenger, new ContentRuleWebView(webViewApi.holder));
        MediaUtils.setupCertificateDNameHandlers(messenger, webViewApi);
        compassPlugin = new CompassPlugin(this, messenger);
        nfcPlugin = new NfcPlugin(this, messenger);
        cameraController = new CameraController(this, messenger);
        pipController = new PipController(this, messenger);
        mediaPlugin = new MediaPlugin(getApplicationContext(), messenger, flutterEngine.getRenderer());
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
        arPlugin.setActivity(null);
        arPlugin = null;
        permissionListeners.clear();
        // The instance manager stops looking for collected objects.
        new SwitchRunnable(19, webViewApi.holder.instanceManager.finalizationListener).run();
        compassPlugin.onCancel();
        cameraController.close();
        cameraController.backgroundHandler.getLooper().quitSafely();
    }
}

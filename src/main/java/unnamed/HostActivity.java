package unnamed;

import android.content.Intent;
import android.content.res.Configuration;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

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
    public PigeonProxyApi webViewApi;
    public CompassPlugin compassPlugin;
    public CameraController cameraController;
    public PipController pipController;
    public MediaPlugin mediaPlugin;
    public NotificationsPlugin notificationsPlugin;
    public LocationPlugin locationPlugin;
    public DownloadsPlugin downloadsPlugin;
    public SharePlugin sharePlugin;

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
        webViewApi = new PigeonProxyApi(new ProxyApiRegistrar(messenger, new InstanceManager(new InstanceManagerApi(messenger)), this));
        GeneralUtils.registerScrollHandlers(messenger, webViewApi);
        MiscUtil.setUpWebChromeClient(messenger, webViewApi);
        MiscUtils.setupClientCertChannels(messenger, webViewApi);
        MiscUtils.setupWebStorageChannels(messenger, webViewApi);
        JavaScriptChannel.setUp(messenger, webViewApi);
        WebViewClientWrapper.setUp(messenger, webViewApi);
        InstanceManagerApi.setUpMessageHandlers(messenger, webViewApi.holder.instanceManager);
        WebViewManagerApi.setUpMessageHandlers(messenger, new ContentRuleWebView(webViewApi.holder));
        MediaUtils.setupCertificateDNameHandlers(messenger, webViewApi);
        // The web view's extras and the resources that Dart serves it use the same registrar, so
        // their webViewIds are the instance manager's; the extras' events go out on their own channel.
        WebViewRegistry webViewRegistry = new WebViewRegistry(webViewApi.holder.instanceManager);
        new MethodChannelWrapper(messenger, "u/webview").setMethodCallHandler(
                new WebViewBridgeHandler(webViewRegistry, webViewApi.holder, messenger, 0));
        new MethodChannelWrapper(messenger, "u/webview/resources").setMethodCallHandler(
                new WebViewBridgeHandler(new MethodCallData("configure", new WeakHashMap<>()), webViewApi.holder, messenger, 1));
        new ApiMessageChannel(messenger, "u/webview/events").setStreamHandler(webViewRegistry);
        compassPlugin = new CompassPlugin(this, messenger);
        new NfcPlugin(this, messenger);
        cameraController = new CameraController(this, messenger);
        pipController = new PipController(this, messenger);
        mediaPlugin = new MediaPlugin(getApplicationContext(), messenger, flutterEngine.getRenderer());
        notificationsPlugin = new NotificationsPlugin(getApplicationContext(), messenger);
        locationPlugin = new LocationPlugin(getApplicationContext(), messenger);
        downloadsPlugin = new DownloadsPlugin(this, messenger);
        permissionListeners.add(downloadsPlugin);
        sharePlugin = new SharePlugin(this, messenger);
    }

    /** Dart starts on the launch intent's "route" extra only when the app itself launched it. */
    @Override
    public String getInitialRoute() {
        return CallerVerifier.getTrustedStringExtra(this, "route");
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
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
        new TaskDispatcher(4, pipController).invoke();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        sharePlugin.onActivityResult(requestCode);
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
        // The event sinks outlive the engine: events wait in the preferences until the next listen.
        notificationsPlugin.onCancel();
        locationPlugin.onCancel();
        cameraController.close();
        cameraController.backgroundHandler.getLooper().quitSafely();
        downloadsPlugin.worker.getLooper().quitSafely();
    }
}

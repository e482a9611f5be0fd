package unnamed;

import kotlin.Lazy;
import kotlin.LazyKt;

/** The Dart side's instance manager API: the messenger that its messages go over, and their codec. */
public final class InstanceManagerApi {
    public static final Lazy<MessageCodec<Object>> codec = LazyKt.lazy(WebViewPigeonCodec::new);

    public final BinaryMessenger messenger;

    public InstanceManagerApi(BinaryMessenger messenger) {
        this.messenger = messenger;
    }

    /**
     * Registers the host side: PigeonInternalInstanceManager.removeStrongReference [identifier] and
     * clear []. A null instance manager clears the handlers.
     */
    public static void setUpMessageHandlers(BinaryMessenger messenger, InstanceManager instanceManager) {
        new ApiMessageChannel(messenger, "com.abandoft.pigeon.webview_all_android.PigeonInternalInstanceManager.removeStrongReference",
                codec.getValue(), 3).setMessageHandler(instanceManager == null ? null : new CacheCommand(instanceManager, 0));
        new ApiMessageChannel(messenger, "com.abandoft.pigeon.webview_all_android.PigeonInternalInstanceManager.clear",
                codec.getValue(), 3).setMessageHandler(instanceManager == null ? null : new CacheCommand(instanceManager, 1));
    }
}

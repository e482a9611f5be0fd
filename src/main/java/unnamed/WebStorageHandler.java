package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebStorage;

import java.util.Collections;
import java.util.List;

import org.chromium.support_lib_boundary.WebStorageBoundaryInterface;

/**
 * Serves one of the five WebStorage.* channels that MiscUtils.setupWebStorageChannels sets up.
 * 0 forProfile [identifier, profile name] and 1 instance [identifier] add a named profile's
 * storage, or the default one, under the identifier that Dart gives it; 2 deleteAllData
 * [storage]; 3 deleteBrowsingData [storage] and 4 deleteBrowsingDataForSite [storage, site]
 * reply once the WebView has deleted the data, the latter with the site it deleted. The reply is
 * [result], or [code, message, details] on failure.
 */
public final class WebStorageHandler implements TaskBody {
    public final PigeonProxyApi api;
    public final int kind;

    public WebStorageHandler(PigeonProxyApi api, int kind) {
        this.api = api;
        this.kind = kind;
    }

    @Override
    public void execute(Object message, ResultSink reply) {
        List<?> args = (List<?>) message;
        try {
            if (kind <= 1) {
                // The engine's profile of a name that Dart gives has the webview_all_ prefix.
                WebStorage storage = kind == 0
                        ? ProviderHolder.factory.getProfileStore().getOrCreateProfile("webview_all_" + args.get(1)).getWebStorage()
                        : WebStorage.getInstance();
                api.holder.instanceManager.addDartCreatedInstance(storage, ((Number) args.get(0)).longValue());
            } else if (kind == 2) {
                ((WebStorage) args.get(0)).deleteAllData();
            } else {
                WebStorageBoundaryInterface boundary = ProviderHolder.factory.convertWebStorage((WebStorage) args.get(0));
                HandlerExecutor mainThread = new HandlerExecutor(new Handler(Looper.getMainLooper()));
                if (kind == 3) {
                    boundary.deleteBrowsingData(mainThread, () -> reply.reply(Collections.singletonList(null)));
                } else {
                    String[] site = new String[1];
                    site[0] = boundary.deleteBrowsingDataForSite((String) args.get(1), mainThread,
                            () -> reply.reply(Collections.singletonList(site[0])));
                }
                return;
            }
            reply.reply(Collections.singletonList(null));
        } catch (Throwable e) {
            reply.reply(PlatformError.wrap(e));
        }
    }
}

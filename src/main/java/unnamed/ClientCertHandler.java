package unnamed;

import android.webkit.ClientCertRequest;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.List;

/**
 * Serves one of the three ClientCertRequest.* channels that MiscUtils.setupClientCertChannels sets
 * up: 0 cancel, 1 ignore, 2 proceed. The message is the Pigeon argument list, the request first;
 * proceed adds the private key and the certificate chain. The reply is [null], or [code, message,
 * details] on failure.
 */
public final class ClientCertHandler implements TaskBody {
    public final PigeonProxyApi api;
    public final int kind;

    public ClientCertHandler(PigeonProxyApi api, int kind) {
        this.api = api;
        this.kind = kind;
    }

    @Override
    public void execute(Object message, ResultSink reply) {
        List<?> args = (List<?>) message;
        List<Object> wrapped;
        try {
            ClientCertRequest request = (ClientCertRequest) args.get(0);
            if (kind == 0) {
                request.cancel();
            } else if (kind == 1) {
                request.ignore();
            } else {
                List<?> chain = (List<?>) args.get(2);
                request.proceed((PrivateKey) args.get(1), chain.toArray(new X509Certificate[0]));
            }
            wrapped = Collections.singletonList(null);
        } catch (Throwable e) {
            wrapped = PlatformError.wrap(e);
        }
        reply.reply(wrapped);
    }
}

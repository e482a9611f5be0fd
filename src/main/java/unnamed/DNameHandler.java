package unnamed;

import android.net.http.SslCertificate;

import java.util.Collections;
import java.util.List;

/**
 * Serves one of the four SslCertificateDName.* channels that MediaUtils.setupCertificateDNameHandlers
 * sets up: [dName] answers the common (kind 0), distinguished (1), organization (2) or organizational
 * unit (3) name. The reply is [name], or [code, message, details] on failure.
 */
public final class DNameHandler implements TaskBody {
    public final PigeonProxyApi request;
    public final int kind;

    public DNameHandler(PigeonProxyApi request, int kind) {
        this.request = request;
        this.kind = kind;
    }

    @Override
    public void execute(Object message, ResultSink reply) {
        List<Object> result;
        try {
            SslCertificate.DName name = (SslCertificate.DName) ((List<?>) message).get(0);
            result = Collections.singletonList(kind == 0 ? name.getCName()
                    : kind == 1 ? name.getDName() : kind == 2 ? name.getOName() : name.getUName());
        } catch (Throwable error) {
            result = PlatformError.wrap(error);
        }
        reply.reply(result);
    }
}

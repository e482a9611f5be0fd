package unnamed;

/**
 * The Pigeon ProxyApi of one web view class: its host API handlers and its calls to Dart go
 * through the registrar {@link #holder}.
 */
public class CertificateRequest {
    public final CertificateHolder holder;

    public CertificateRequest(CertificateHolder holder) {
        this.holder = holder;
    }
}

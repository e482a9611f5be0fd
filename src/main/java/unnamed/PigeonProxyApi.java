package unnamed;

/**
 * The Pigeon ProxyApi of one web view class: its host API handlers and its calls to Dart go
 * through the registrar {@link #holder}.
 */
public class PigeonProxyApi {
    public final ProxyApiRegistrar holder;

    public PigeonProxyApi(ProxyApiRegistrar holder) {
        this.holder = holder;
    }
}

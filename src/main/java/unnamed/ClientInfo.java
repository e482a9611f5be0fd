package unnamed;

/** Who a media browser client is; made from its uid, package and pid, it keeps none of them. */
public final class ClientInfo {
    public ClientInfo(int uid, String packageName, int pid) {
    }
}

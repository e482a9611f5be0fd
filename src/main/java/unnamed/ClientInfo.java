package unnamed;

/** Who a media browser client is: its uid, package and pid. */
public final class ClientInfo {
    public final int uid;
    public final String packageName;
    public final int pid;

    public ClientInfo(int uid, String packageName, int pid) {
        this.uid = uid;
        this.packageName = packageName;
        this.pid = pid;
    }
}

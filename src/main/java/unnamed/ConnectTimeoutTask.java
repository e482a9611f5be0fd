package unnamed;

/**
 * Ends a connect attempt that is still waiting when its timeout runs: the caller gets "timeout",
 * and the GATT is disconnected, closed and dropped. The post is never cancelled, so it acts only
 * while its own connection is still waiting, and drops the entry only if it is still that one.
 */
public final class ConnectTimeoutTask implements Runnable {
    private final BleConnection connection;
    private final BluetoothLePlugin plugin;
    private final String deviceId;

    /** The last argument is the caller's task number (14); this class has only that one. */
    public ConnectTimeoutTask(BleConnection connection, BluetoothLePlugin plugin, String deviceId, int kind) {
        this.connection = connection;
        this.plugin = plugin;
        this.deviceId = deviceId;
    }

    @Override
    public void run() {
        if (connection.pendingCallback == null) return;
        plugin.connections.remove(deviceId, connection);
        connection.disconnect("timeout");
        if (connection.gatt != null) {
            connection.gatt.disconnect();
            connection.gatt.close();
        }
    }
}

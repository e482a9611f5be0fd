package unnamed;

/** Answers with the plugin's capabilities, off the main thread since the check may wait for ARCore. */
public final class AvailabilityTask implements Runnable {
    private final ResultWrapper result;
    private final ArPlugin plugin;

    /** The last argument is the caller's task number: 0 for availability, 1 after an install request; both answer alike. */
    public AvailabilityTask(ResultWrapper result, ArPlugin plugin, int kind) {
        this.result = result;
        this.plugin = plugin;
    }

    @Override
    public void run() {
        result.success(plugin.getCapabilities());
    }
}

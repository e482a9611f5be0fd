package unnamed;

/** Drops a session that has ended on its own from the plugin, and releases it. */
public final class SessionEndCallback {
    private final ArPlugin plugin;

    public SessionEndCallback(ArPlugin plugin) {
        this.plugin = plugin;
    }

    /** Runs on the main thread, as the plugin's calls do. */
    public void sessionEnded(GlRenderer session) {
        plugin.sessions.remove(session.id, session);
        session.release();
    }
}

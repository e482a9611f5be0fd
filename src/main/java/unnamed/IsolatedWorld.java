package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * An isolated JavaScript world of a WebView: the bridge object and script by which it reports
 * ready. Its channels' messages wait in pending until it is.
 */
public final class IsolatedWorld {
    public final String bridgeName;
    public final ScriptRegistration readyScript;
    public boolean ready;
    public final List<Runnable> pending = new ArrayList<>();

    public IsolatedWorld(String bridgeName, ScriptRegistration readyScript) {
        this.bridgeName = bridgeName;
        this.readyScript = readyScript;
    }
}

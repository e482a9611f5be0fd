/*
 * Stand-in for androidx.webkit's JavaScript execution world: scripts and web message listeners
 * of one name share a world; "" is the page's own.
 */
package unnamed;

public final class ScriptWorld {
    public final String name;

    public ScriptWorld(String name) {
        this.name = name;
    }
}

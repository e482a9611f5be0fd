/*
 * Stand-in for androidx.webkit's ScriptHandler: removes the user script that it was returned for.
 */
package unnamed;

public final class ScriptRegistration {
    private final Runnable removal;

    public ScriptRegistration(Runnable removal) {
        this.removal = removal;
    }

    public void remove() {
        removal.run();
    }
}

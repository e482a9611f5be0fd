package unnamed;

/** A named user script of a WebView and its current registration; world null is the page's own. */
public final class UserScript {
    public final String script;
    public ScriptRegistration registration;
    public String world;
    public boolean runAtDocumentEnd;

    public UserScript(String script, ScriptRegistration registration) {
        this.script = script;
        this.registration = registration;
    }
}

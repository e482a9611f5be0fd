package unnamed;

/**
 * A named marker object that coroutine state fields hold and compare by identity.
 */
public final class CoroutineState {
    public final String name;
    /** The kind of marker; every marker in the app passes 6. */
    public final int kind;

    public CoroutineState(String name, int kind) {
        this.name = name;
        this.kind = kind;
    }

    @Override
    public String toString() {
        return "<" + name + ">";
    }
}

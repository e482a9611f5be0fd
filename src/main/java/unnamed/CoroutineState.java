package unnamed;

/**
 * A named marker object that coroutine state fields hold and compare by identity.
 */
public final class CoroutineState {
    public final String name;

    public CoroutineState(String name, int kind) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "<" + name + ">";
    }
}

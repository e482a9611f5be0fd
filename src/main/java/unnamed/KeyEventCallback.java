package unnamed;

/** The embedder's callback of one key event sent to the framework: it is told whether the framework handled it. */
public interface KeyEventCallback {
    void onKeyEventHandled(boolean handled);
}

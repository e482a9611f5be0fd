package unnamed;

/** Told of a node. */
public interface NodeCallback {
    void onCallback(Object node);
}

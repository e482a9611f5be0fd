package unnamed;

/** Takes a node. */
public interface NodeConsumer {
    void accept(Object node);
}

package unnamed;

/**
 * A Source that can also report its size through getSize.
 */
public interface TimedSource extends Source {
    int getSize();
}

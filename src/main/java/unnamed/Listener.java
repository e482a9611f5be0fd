package unnamed;

/** The listener that a NativeStream is given; no event of it is named here. */
public interface Listener {
}

package unnamed;

/** Told when a pending release runs, with its payload. */
public interface ReleaseCallback {
    void onRelease(Object payload);
}

package unnamed;

/** Told when a requested change of a session's queue is done. */
public interface FlushCallback {

    void onComplete();
}

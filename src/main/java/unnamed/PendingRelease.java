package unnamed;

import java.util.Set;

/** A release that waits in its owner's pending set; it runs once, telling its callback. */
public final class PendingRelease {
    public Object payload;
    public ReleaseCallback callback;
    public Owner owner;
    public boolean released;

    /** Holds the releases still pending. */
    public static final class Owner {
        public final Set<PendingRelease> pending = new java.util.HashSet<>();
    }
}

/*
 * Wraps a key object together with an observer list and two flags, for use where wrappers must
 * compare and hash by key alone.
 */
package unnamed;

public final class KeyWrapper {
    public final Object key;
    public ObserverList observers;
    public boolean released;
    public boolean dirty;

    public KeyWrapper(Object key) {
        this.key = key;
        this.observers = new ObserverList();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // observers, released and dirty take no part, so wrappers of equal keys are equal whatever
        // their state; a null key makes this throw.
        return (o != null && getClass() == o.getClass()) && this.key.equals(((KeyWrapper) o).key);
    }

    @Override
    public int hashCode() {
        return this.key.hashCode();
    }
}

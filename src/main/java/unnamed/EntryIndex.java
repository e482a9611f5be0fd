/*
 * Immutable pairing of a method channel wrapper with an integer index.
 */
package unnamed;

public final class EntryIndex {
    public final MethodChannelWrapper entry;
    public final int index;

    public EntryIndex(MethodChannelWrapper entry, int index) {
        this.entry = entry;
        this.index = index;
    }
}

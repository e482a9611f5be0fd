package unnamed;

import java.util.NoSuchElementException;

/** Walks the indices from one to another, giving the times of the chunk at each. */
public abstract class IndexIterator {
    public final long fromIndex;
    public final long toIndex;
    /** Starts one before fromIndex, so that the first next() moves to it. */
    public long currentIndex;

    public IndexIterator(long fromIndex, long toIndex) {
        this.fromIndex = fromIndex;
        this.toIndex = toIndex;
        this.currentIndex = fromIndex - 1;
    }

    /** Moves to the next index; false once past toIndex. */
    public boolean next() {
        currentIndex++;
        return currentIndex <= toIndex;
    }

    /** Throws NoSuchElementException unless the iterator is at an index from fromIndex to toIndex. */
    public final void checkInBounds() {
        if (currentIndex < fromIndex || currentIndex > toIndex) {
            throw new NoSuchElementException();
        }
    }

    public abstract long getStartTimeUs();

    public abstract long getEndTimeUs();
}

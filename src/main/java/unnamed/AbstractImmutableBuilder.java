package unnamed;

import java.util.Arrays;

/** Base of the immutable list builders: the elements added so far, in an array grown as needed. */
public abstract class AbstractImmutableBuilder extends GrowableCollection {
    public Object[] contents;
    public int size;
    /** Set once a built list shares contents, so that the next append writes to a copy. */
    public boolean forceCopy;

    public AbstractImmutableBuilder(int capacity) {
        this.contents = new Object[capacity];
    }

    public final void appendElement(Object element) {
        if (contents.length == size) {
            contents = Arrays.copyOf(contents, expandedCapacity(contents.length, size + 1));
        } else if (forceCopy) {
            contents = contents.clone();
        }
        forceCopy = false;
        contents[size++] = element;
    }
}

package unnamed;

import java.util.AbstractList;
import java.util.Arrays;
import java.util.Collection;
import java.util.RandomAccess;
import java.util.Spliterator;

/** A list over an array that cannot be changed after it is made. */
public class ImmutableList extends AbstractList implements RandomAccess {
    public static final ImmutableList EMPTY = new ImmutableList(new Object[0]);

    /** The spliterator characteristics of an immutable list. */
    public static final int CHARACTERISTICS = Spliterator.IMMUTABLE | Spliterator.NONNULL | Spliterator.ORDERED;

    public final Object[] elements;

    public ImmutableList(Object[] elements) {
        this.elements = elements;
    }

    /** Later changes to collection are not seen in the copy; an ImmutableList is returned as it is. */
    public static ImmutableList copyOf(Collection collection) {
        if (collection instanceof ImmutableList) {
            return (ImmutableList) collection;
        }
        return collection.isEmpty() ? EMPTY : new ImmutableList(collection.toArray());
    }

    /** The first size elements of array; the list shares the array when they fill it. */
    public static ImmutableList fromArray(int size, Object[] array) {
        return new ImmutableList(size < array.length ? Arrays.copyOf(array, size) : array);
    }

    @Override
    public Object get(int index) {
        return elements[index];
    }

    @Override
    public int size() {
        return elements.length;
    }
}

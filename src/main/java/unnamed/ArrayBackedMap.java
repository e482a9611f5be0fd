package unnamed;

import java.util.Arrays;
import java.util.Objects;

/** A small map kept in one array of alternating keys and values, searched in order. */
public class ArrayBackedMap {
    public Object[] array = new Object[8];
    /** The number of entries. */
    public int count;

    /** Returns the value that key had, or null. */
    public Object put(Object key, Object value) {
        for (int i = 0; i < count; i++) {
            if (Objects.equals(array[2 * i], key)) {
                Object previous = array[2 * i + 1];
                array[2 * i + 1] = value;
                return previous;
            }
        }
        if (2 * count == array.length) {
            array = Arrays.copyOf(array, 2 * array.length);
        }
        array[2 * count] = key;
        array[2 * count + 1] = value;
        count++;
        return null;
    }

    public boolean containsValue(Object value) {
        for (int i = 0; i < count; i++) {
            if (Objects.equals(array[2 * i + 1], value)) {
                return true;
            }
        }
        return false;
    }

    /** Removes the entry at index; the later ones move down, keeping their order. */
    public void removeAt(int index) {
        System.arraycopy(array, 2 * index + 2, array, 2 * index, 2 * (count - index - 1));
        count--;
        array[2 * count] = null;
        array[2 * count + 1] = null;
    }

    public void clearAll() {
        Arrays.fill(array, null);
        count = 0;
    }
}

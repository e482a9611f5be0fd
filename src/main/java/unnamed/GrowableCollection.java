/*
 * Growth rule for array-backed collections, plus an abstract add that returns a collection.
 */
package unnamed;

public abstract class GrowableCollection {

    public static int expandedCapacity(int oldCapacity, int minCapacity) {
        if (minCapacity < 0) {
            Preconditions.fail("cannot store more than MAX_VALUE elements");
            return 0;
        }
        if (minCapacity <= oldCapacity) {
            return oldCapacity;
        }
        // Grows by half plus one, or to the next power of two above minCapacity when that is not
        // enough. Old 10 and min 11 give 16; old 10 and min 40 give 64. A negative result is
        // clamped to Integer.MAX_VALUE.
        int newSize1 = oldCapacity + (oldCapacity >> 1) + 1;
        int newSize;
        if (newSize1 >= minCapacity) {
            newSize = newSize1;
        } else {
            newSize = Integer.highestOneBit(minCapacity - 1) << 1;
        }
        newSize1 = (newSize >= 0) ? newSize : Integer.MAX_VALUE;
        return newSize1;
    }

    public abstract GrowableCollection add(Object obj);
}

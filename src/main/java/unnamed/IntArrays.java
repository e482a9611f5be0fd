package unnamed;

/** Helpers for int arrays. */
public final class IntArrays {

    private IntArrays() {
    }

    /** The index of key among the first size sorted values, or ~(its insertion point) when absent. */
    public static int binarySearch(int[] values, int size, int key) {
        int low = 0;
        int high = size - 1;
        while (low <= high) {
            int mid = (low + high) >>> 1;
            if (values[mid] < key) {
                low = mid + 1;
            } else if (values[mid] > key) {
                high = mid - 1;
            } else {
                return mid;
            }
        }
        return ~low;
    }
}

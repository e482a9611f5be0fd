/*
 * Holds an int array and a float array together in two final fields, keeping the passed array
 * references without copying them.
 */
package unnamed;

public final class IntFloatArrays {

    public final int[] intValues;

    public final float[] floatValues;

    public IntFloatArrays(int[] intValues, float[] floatValues) {
        this.intValues = intValues;
        this.floatValues = floatValues;
    }
}

/*
 * Function whose kind field picks the result: kind 0 returns the set-bit count of an Integer
 * argument, kinds 1 and 2 a new LinkedHashMap, and every other kind a new HashMap, ignoring the
 * argument.
 */
package unnamed;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.function.Function;

public final class MapSupplier implements Function {

    public final int kind;

    public MapSupplier(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                return Integer.bitCount((Integer) obj);
            case 1:
                return new LinkedHashMap();
            case 2:
                return new LinkedHashMap();
            case 3:
                return new HashMap();
            case 4:
                return new HashMap();
            default:
                return new HashMap();
        }
    }
}

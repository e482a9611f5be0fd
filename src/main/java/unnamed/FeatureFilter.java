/*
 * Accepts only items whose FeatureHolder reports feature 0x13; other types fail the cast.
 */
package unnamed;

import java.util.function.Predicate;

public final class FeatureFilter implements Predicate {
    @Override
    public final boolean test(Object item) {
        return ((FeatureHolder)item).hasFeature(0x13);
    }
}

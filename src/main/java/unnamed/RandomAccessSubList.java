package unnamed;

import java.util.List;
import java.util.RandomAccess;

/**
 * Adds only the RandomAccess marker, so callers may use indexed access.
 */
public final class RandomAccessSubList extends AbstractSubList implements RandomAccess {
   public RandomAccessSubList(BackingMultimap owner, Object key, List delegate, AbstractSubList ancestor) {
      super(owner, key, delegate, ancestor);
   }
}

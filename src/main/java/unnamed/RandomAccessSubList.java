/*
 * Adds the RandomAccess marker to WrappedCollection, passing owner, key, delegate and ancestor
 * straight to its constructor.
 */
package unnamed;

import java.util.List;
import java.util.RandomAccess;

public final class RandomAccessSubList extends WrappedCollection implements RandomAccess {
   public RandomAccessSubList(MultimapOwner owner, Object key, List delegate, WrappedCollection ancestor) {
      super(owner, key, delegate, ancestor);
   }
}

/*
 * Collects non-null elements into an ImmutableList, returning the shared EMPTY list for zero
 * elements and a SingleItemImmutableList for one.
 */
package unnamed;

import java.util.Objects;

public final class ImmutableListBuilder extends AbstractImmutableBuilder {
  public ImmutableListBuilder(int capacity) {
    super(capacity);
  }
  
  @Override
  public final GrowableCollection add(Object element) {
    addValidated(element);
    return this;
  }
  
  public final void addValidated(Object element) {
    // A null element throws before anything is appended.
    Objects.requireNonNull(element);
    appendElement(element);
  }
  
  public final ImmutableList build() {
    int i = this.size;
    if (i != 0) {
      Object[] elements = this.contents;
      if (i != 1) {
        ImmutableList list = ImmutableList.fromArray(i, elements);
        this.size = list.size();
        // Set once the contents array has been handed to ImmutableList.fromArray, after size is
        // taken from the built list.
        this.forceCopy = true;
        return list;
      } 
      Object first = elements[0];
      Objects.requireNonNull(first);
      return new SingleItemImmutableList(first);
    } 
    return ImmutableList.EMPTY;
  }
}

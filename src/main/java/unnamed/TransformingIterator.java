/*
 * Wraps an iterator and maps each element through transform as next returns it, while hasNext and
 * remove go straight to the delegate, so removal follows the delegate's rules.
 */
package unnamed;

import java.util.Iterator;
import java.util.Objects;

public abstract class TransformingIterator<I, O> implements Iterator<O> {
  public final Iterator<? extends I> delegate;
  
  public TransformingIterator(Iterator<? extends I> delegate) {
    this.delegate = Objects.<Iterator<? extends I>>requireNonNull(delegate);
  }
  
  @Override
  public final boolean hasNext() {
    return this.delegate.hasNext();
  }
  
  @Override
  public final O next() {
    return transform(this.delegate.next());
  }
  
  @Override
  public final void remove() {
    this.delegate.remove();
  }
  
  public abstract O transform(I input);
}

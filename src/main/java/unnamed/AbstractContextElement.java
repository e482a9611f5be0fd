/*
 * Base for a coroutine context element that is also its own one-entry context, keyed by the Key
 * given at construction. plus hands merging to MiscUtil.resolveContext, and get and minusKey
 * compare keys with a null-safe equality check.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.CoroutineContext.Element;
import kotlin.coroutines.CoroutineContext.Key;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;

/**
 * A context holding only this element. get matches only its own key, and removing that key leaves
 * EmptyCoroutineContext.
 */
public abstract class AbstractContextElement implements Element {
  public final Key key;

  public AbstractContextElement(Key key) {
    this.key = key;
  }

  @Override
  public final Object fold(Object initial, Function2 operation) {
    // With a single element, folding is one call of operation with initial and this.
    return operation.invoke(initial, this);
  }

  @Override
  public final CoroutineContext plus(CoroutineContext context) {
    return MiscUtil.resolveContext(this, context);
  }

  @Override
  public Element get(Key key) {
    if (GeneralUtils.equalsNullSafe(getKey(), key)) {
      return this;
    }
    return null;
  }

  @Override
  public CoroutineContext minusKey(Key key) {
    return GeneralUtils.equalsNullSafe(getKey(), key) ? EmptyCoroutineContext.INSTANCE : this;
  }
  
  @Override
  public final Key getKey() {
    return this.key;
  }
}

package unnamed;

/**
 * A context holding only this element. get matches only its own key, and removing that key leaves
 * EmptyContext.
 */
public abstract class AbstractContextElement implements ContextElement {
  public final ContextKey key;

  public AbstractContextElement(ContextKey key) {
    this.key = key;
  }

  @Override
  public final Object fold(Object initial, FoldOperation operation) {
    // Applies operation exactly once, to initial and this element.
    return operation.apply(initial, this);
  }

  @Override
  public final TaskContext plus(TaskContext context) {
    return MiscUtil.resolveContext(this, context);
  }

  @Override
  public ContextElement get(ContextKey key) {
    if (Checks.areEqual(getKey(), key)) {
      return this;
    }
    return null;
  }

  @Override
  public TaskContext minusKey(ContextKey key) {
    return Checks.areEqual(getKey(), key) ? EmptyContext.INSTANCE : this;
  }
  
  @Override
  public final ContextKey getKey() {
    return this.key;
  }
}

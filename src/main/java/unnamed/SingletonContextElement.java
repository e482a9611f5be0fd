package unnamed;

// A context element that serves as its own key
public final class SingletonContextElement implements ContextElement, ContextKey {
    public static final SingletonContextElement INSTANCE = new SingletonContextElement();

    @Override
    public final Object fold(Object initial, FoldOperation operation) {
        // Folding over a single element applies the operation once, to this element.
        return operation.apply(initial, this);
    }

    @Override
    public final CoroutineContext plus(CoroutineContext context) {
        return MiscUtil.plusContext(this, context);
    }

    @Override
    public final ContextElement get(ContextKey key) {
        key.getClass();
        // This element is its own and only key. Any other key gives null.
        if (Equality.areEqual(this, key)) {
            return this;
        }
        return null;
    }

    @Override
    public final CoroutineContext minusKey(ContextKey key) {
        key.getClass();
        // Removing its own key leaves the empty context.
        return Equality.areEqual(this, key) ? EmptyContext.INSTANCE : this;
    }

    @Override
    public final ContextKey getKey() {
        return this;
    }
}

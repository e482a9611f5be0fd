/*
 * Coroutine context element held as the single INSTANCE. get returns the element only for a key
 * equal to it, and minusKey then yields the empty context. fold applies the operation once, to the
 * initial value and this element. plus defers to MiscUtil.resolveContext.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.CoroutineContext.Element;
import kotlin.coroutines.CoroutineContext.Key;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;

// A context element that serves as its own key
public final class SingletonContextElement implements Element, Key {
    public static final SingletonContextElement INSTANCE = new SingletonContextElement();

    @Override
    public final Object fold(Object initial, Function2 operation) {
        return operation.invoke(initial, this);
    }

    @Override
    public final CoroutineContext plus(CoroutineContext context) {
        return MiscUtil.resolveContext(this, context);
    }

    @Override
    public final Element get(Key key) {
        key.getClass();
        // Any other key finds nothing here, so get returns null.
        if (GeneralUtils.equalsNullSafe(this, key)) {
            return this;
        }
        return null;
    }

    @Override
    public final CoroutineContext minusKey(Key key) {
        key.getClass();
        // Removing any other key leaves this element unchanged.
        return GeneralUtils.equalsNullSafe(this, key) ? EmptyCoroutineContext.INSTANCE : this;
    }

    @Override
    public final Key getKey() {
        return this;
    }
}

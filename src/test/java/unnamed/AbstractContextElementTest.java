/*
 * Checks that a lone coroutine context element behaves as a one-element context: fold visits only
 * itself, get finds it only by its own key, minusKey of that key leaves EmptyCoroutineContext and
 * of another key leaves it unchanged, and plus keeps both elements of two different keys. The
 * anonymous subclass is keyed by KEY, while the singleton serves as its own key.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

import org.junit.Test;

public class AbstractContextElementTest {
    static final CoroutineContext.Key<AbstractContextElement> KEY = new CoroutineContext.Key<>() {
    };
    private final AbstractContextElement name = new AbstractContextElement(KEY) {
    };
    private final SingletonContextElement singleton = SingletonContextElement.INSTANCE;

    @Test
    public void eachElementIsTheContextOfItsOwnKey() {
        // Folding from "start" visits the element once: "start" + ": " + true.
        assertEquals("start: true", name.fold("start", (initial, element) -> initial + ": " + (element == name)));
        assertEquals(1, singleton.fold(0, (count, element) -> (Integer) count + 1));
        assertSame(name, name.get(KEY));
        assertSame(singleton, singleton.get(singleton));
        assertNull(name.get(singleton));
        assertNull(singleton.get(KEY));
        assertSame(EmptyCoroutineContext.INSTANCE, name.minusKey(KEY));
        assertSame(EmptyCoroutineContext.INSTANCE, singleton.minusKey(singleton));
        assertSame(name, name.minusKey(singleton));
        assertSame(singleton, singleton.minusKey(KEY));
        CoroutineContext both = name.plus(singleton);
        assertSame(name, both.get(KEY));
        assertSame(singleton, both.get(singleton));
        AbstractContextElement other = new AbstractContextElement(KEY) {
        };
        // A second element with the same key replaces the first, so plus returns that element
        // itself.
        assertSame(other, name.plus(other));
    }
}

/*
 * Sends the value to the observable's listeners in iteration order. The listener collection is
 * read only when run executes, so listeners added after construction are told too.
 */
package unnamed;

import java.util.function.Consumer;

/** Tells the listeners of an observable value its new value. */
public final class ValueChangeEvent implements Runnable {
    public final ObservableValue observable;
    public final Object value;

    public ValueChangeEvent(ObservableValue observable, Object value, int kind) {
        this.observable = observable;
        this.value = value;
    }

    @Override
    public void run() {
        for (Consumer<Object> listener : observable.listeners) {
            listener.accept(value);
        }
    }
}

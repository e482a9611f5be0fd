package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/** A value whose changes are told to its listeners on its handler's thread. */
public final class ObservableValue {
    public final HandlerWrapper handler;
    public final List<Consumer<Object>> listeners = new CopyOnWriteArrayList<>();
    public volatile Object value;

    public ObservableValue(HandlerWrapper handler, Object value) {
        this.handler = handler;
        this.value = value;
    }

    public Object get() {
        return value;
    }
}

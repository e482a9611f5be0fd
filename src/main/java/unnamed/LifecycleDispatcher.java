package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/** A lifecycle: each event that it handles goes to its observers. */
public final class LifecycleDispatcher {
    public final List<Consumer<LifecycleEvent>> observers = new CopyOnWriteArrayList<>();

    public void handleEvent(LifecycleEvent event) {
        for (Consumer<LifecycleEvent> observer : observers) {
            observer.accept(event);
        }
    }
}

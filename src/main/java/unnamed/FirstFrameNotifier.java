package unnamed;

import java.util.ArrayList;
import java.util.List;

/** Tells its listeners that the first frame has been shown. */
public final class FirstFrameNotifier {
    public final List<Runnable> listeners = new ArrayList<>();

    public void notifyListeners() {
        for (Runnable listener : listeners) {
            listener.run();
        }
    }
}

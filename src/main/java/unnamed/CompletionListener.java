package unnamed;

import java.util.List;

/** A player task that runs once a controller's media items are ready. */
public interface CompletionListener {
    void onComplete(Object player, MediaRequest controller, List items);
}

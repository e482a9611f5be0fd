package unnamed;

import java.util.Map;

/** Hears the picture-in-picture state events. */
public interface PipListener {
    void emit(Map event);
}

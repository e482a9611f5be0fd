package unnamed;

import java.util.Map;

/** The options that the Dart side gives when it listens to the compass. */
public final class CompassOptions {
    /** Remaps the readings to the display's rotation, and reports pitch too. */
    public final boolean adjustForDisplay;

    public CompassOptions(Object arguments) {
        adjustForDisplay = arguments instanceof Map && Boolean.TRUE.equals(((Map<?, ?>) arguments).get("adjustForDisplay"));
    }
}

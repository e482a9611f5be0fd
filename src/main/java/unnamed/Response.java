package unnamed;

import java.util.List;

/** A controller's media items with the item and position that playback starts at. */
public final class Response {
    public final List items;
    public final int startIndex;
    public final long startPositionMs;

    public Response(List items, int startIndex, long startPositionMs) {
        this.items = items;
        this.startIndex = startIndex;
        this.startPositionMs = startPositionMs;
    }
}

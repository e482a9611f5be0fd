package unnamed;

import java.util.List;

/** A manifest that can be cut down to some of its streams. */
public interface FilterableManifest {

    /** A copy with only the streams that the ChunkPosition keys pick. */
    Object copy(List streamKeys);
}

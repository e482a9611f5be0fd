package unnamed;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** Builds a set of player command flags. */
public final class CommandsBuilder {
    public final Set<Integer> flags = new HashSet<>();

    public Set<Integer> build() {
        return Collections.unmodifiableSet(new HashSet<>(flags));
    }
}
